/*
 * Text media item that calls the visitor's visit overload for its own type, returning that
 * overload's result.
 */
package com.minovex.pp.character;

public class TextContent extends MediaContent {

    public TextContent(String content) {
        super(content);
    }

    @Override
    public <T> T accept(IMediaContentVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
