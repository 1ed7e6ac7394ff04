/*
 * Double-dispatch interface: each MediaContent subclass calls the overload for its own type.
 */
package com.minovex.pp.character;

public interface IMediaContentVisitor<T> {

    T visit(AudioContent audio);

    T visit(ImageContent image);

    T visit(TextContent text);

    T visit(VideoContent video);

}
