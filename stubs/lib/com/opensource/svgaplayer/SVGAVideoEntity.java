// Stand-in for the SVGA player's SVGAVideoEntity (SVGAPlayer is not served): names the animation
// file; nothing is decoded.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final String source;

    public SVGAVideoEntity(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
