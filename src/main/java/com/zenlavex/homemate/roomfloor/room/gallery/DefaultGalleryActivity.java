/*
 * Shows the built-in room images from GalleryAdapter in a three-column grid and closes on any item
 * tap. When the tapped entry is not empty, it is returned under it_room_image_path.
 */
package com.zenlavex.homemate.roomfloor.room.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.roomfloor.touch.AbstractItemTapListener;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.view.custom.decoration.SpaceGridDecoration;
import com.smarthome.gynoid.R;

public class DefaultGalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_gallery);
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.background_rv);
        final GalleryAdapter adapter = new GalleryAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Spacing of 10 between grid cells is applied by SpaceGridDecoration.
        recyclerView.addItemDecoration(new SpaceGridDecoration(this, 10));
        recyclerView.addOnItemTouchListener(new AbstractItemTapListener(recyclerView) {
            @Override
            public void onItemTap(RecyclerView.ViewHolder holder) {
                // A position of -1 (RecyclerView.NO_POSITION) means the holder is no longer bound,
                // so no result is set.
                if (holder.getAdapterPosition() > -1) {
                    String pos = adapter.getImagePath(holder.getAdapterPosition());
                    if (!IdValidator.isEmpty(pos)) {
                        // The extra carries the string that getImagePath returns for the tapped
                        // cell.
                        Intent intent = new Intent();
                        intent.putExtra("it_room_image_path", pos);
                        DefaultGalleryActivity.this.setResult(RESULT_OK, intent);
                    }
                }
                // finish runs on every item tap; when no result was set, the caller gets the
                // default canceled result.
                DefaultGalleryActivity.this.finish();
            }

            @Override
            public void onEmptyAreaTap() {

            }
        });
    }
}
