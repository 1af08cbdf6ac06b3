package com.zenlavex.homemate.common;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
