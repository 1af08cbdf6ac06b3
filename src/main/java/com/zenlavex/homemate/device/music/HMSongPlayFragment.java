package com.zenlavex.homemate.device.music;

import android.app.Fragment;

/**
 * The play page of a MixPad's music (title "声必可智能音响-播放详情" in PageTitleResolver, which
 * matches pages by simple class name). Nothing shows it yet: HMMusicActivity holds the playing
 * song and its keys itself, so this page has no members of its own.
 */
public class HMSongPlayFragment extends Fragment {
}
