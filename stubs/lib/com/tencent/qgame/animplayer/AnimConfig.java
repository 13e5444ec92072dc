// Stand-in for the VAP player's AnimConfig (VAP is not served): the played file's settings.
package com.tencent.qgame.animplayer;

public class AnimConfig {
    public int width;
    public int height;
    public int fps;
    public int totalFrames;
}
