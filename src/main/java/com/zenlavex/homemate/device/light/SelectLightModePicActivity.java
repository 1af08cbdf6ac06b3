/*
 * Shows a grid of nine mode pictures numbered 0 to 8 and passes the "pic" extra to the adapter as
 * the current choice. A tap returns that picture's id as "pic" with RESULT_OK and closes the
 * screen.
 */
package com.zenlavex.homemate.device.light;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenlavex.homemate.common.BaseActivity;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class SelectLightModePicActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int PIC_COUNT = 9;

    private LightModeAdapter picAdapter;

    int selectedPic = 0;

    private List<Integer> picList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_light_mode);

        Intent intent = getIntent();
        if (intent != null) {
            // Picture 0 is used when the caller passes no "pic" extra.
            selectedPic = intent.getIntExtra("pic", 0);
        }

        GridView gridView = (GridView) findViewById(R.id.type_gv);

        populatePicList();

        picAdapter = new LightModeAdapter(mContext, picList, selectedPic);
        gridView.setAdapter(picAdapter);
        gridView.setOnItemClickListener(this);
    }

    private void populatePicList() {
        for (int i = 0; i < PIC_COUNT; i++) {
            picList.add(i);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item id for the tapped position is returned as the picture, not the
        // position itself.
        selectedPic = (int) picAdapter.getItemId(position);
        finishWithPic(selectedPic);
    }

    /**
     * The result carries only the "pic" extra, so callers read the chosen picture from it after
     * RESULT_OK.
     */
    private void finishWithPic(int pic) {
        Intent data = new Intent();
        data.putExtra("pic", pic);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
