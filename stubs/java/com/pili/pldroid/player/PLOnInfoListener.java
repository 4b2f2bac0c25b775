// Stand-in for PLDroidPlayer 2.x PLOnInfoListener: player events (3 rendering start, 701/702 buffering start/end).
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
