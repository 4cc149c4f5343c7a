/*
 * Final welcome page, whose button marks the welcome as seen and opens the main screen.
 */
package com.mv.szpxe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mv.szpxe.R;
import com.mv.szpxe.util.ConfigUtil;
import com.mv.szpxe.util.PreferenceUtils;

public class WelcomeThreeFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome_three, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        Button enterHomeBtn = view.findViewById(R.id.enter_home_btn);
        enterHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing false before starting MainWebViewActivity makes later launches of
                // WelcomeActivity skip the pager; finishing the host activity removes the welcome
                // from the back stack.
                PreferenceUtils.setPrefBoolean(getContext(), ConfigUtil.FIRSTLOGIN, false);
                getActivity().startActivity(new Intent(getContext(), MainWebViewActivity.class));
                getActivity().finish();
            }
        });
    }
}
