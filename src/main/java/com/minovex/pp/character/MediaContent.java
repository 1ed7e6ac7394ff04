/*
 * Wraps an NPC message's raw content string; each subclass picks its IMediaContentVisitor
 * overload.
 */
package com.minovex.pp.character;

public abstract class MediaContent {
    private String mContent;

    public MediaContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public abstract <T> T accept(IMediaContentVisitor<T> visitor);
}
