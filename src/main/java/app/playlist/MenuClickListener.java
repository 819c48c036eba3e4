/*
 * One listener is made for each bound row and holds the adapter, that row's holder and its track.
 * A tap stops the preview at once through the adapter, then starts the detail screen from the
 * adapter's activity, carrying the track.
 */
package app.playlist;

import android.content.Intent;
import android.view.View;

import com.melriza.a3dsoundringtone.RTDtlsActivity;

import app.model.Track;

/**
 * The row's menu button: pauses the list's preview and opens the track's detail screen.
 */
public class MenuClickListener implements View.OnClickListener {
    public final PlaylistAdapter adapter;
    public final PlaylistAdapter.TrackViewHolder holder;
    public final Track track;

    public MenuClickListener(PlaylistAdapter adapter, PlaylistAdapter.TrackViewHolder holder, Track track) {
        this.adapter = adapter;
        this.holder = holder;
        this.track = track;
    }

    @Override
    public void onClick(View view) {
        adapter.new PauseRunnable().run();
        Intent intent = new Intent(adapter.activity, RTDtlsActivity.class);
        // The detail screen reads the track back under the key "item", so both sides must use the
        // same key.
        intent.putExtra("item", track);
        adapter.activity.startActivity(intent);
    }
}
