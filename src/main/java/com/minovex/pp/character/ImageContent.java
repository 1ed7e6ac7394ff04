/*
 * Image media item that calls the visitor's visit overload for its own type, returning that
 * overload's result.
 */
package com.minovex.pp.character;

public class ImageContent extends MediaContent {

    public ImageContent(String content) {
        super(content);
    }

    @Override
    public <T> T accept(IMediaContentVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
