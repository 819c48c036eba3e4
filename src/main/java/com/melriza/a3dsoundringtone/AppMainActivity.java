/*
 * Builds the track list from the shared RingtoneHelper and shows it in a RecyclerView through
 * PlaylistAdapter. playIndex holds the preview rules: one MediaPlayer serves the current row and
 * is replaced when another row is chosen. The preview's state lives in three fields: player,
 * playState and currentIndex. updatePlayUi copies that state into each Track's playing flag and
 * redraws the list. While a track plays, a ProgressUpdater posted every 100 ms on the main thread
 * writes the current percentage into that Track. Completion and destruction reset the state.
 */
package com.melriza.a3dsoundringtone;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.Track;
import app.playlist.DividerDecoration;
import app.playlist.PlaylistAdapter;
import app.ringtone.util.RingtoneHelper;

/**
 * The list of bundled sounds. Tapping a row previews it; tapping it again pauses and resumes.
 */
public class AppMainActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

    public MediaPlayer player;
    public int playState; // 0: idle, 1: playing, 2: paused
    /**
     * The value is NO_POSITION until the first tap, so no row is current at start.
     */
    public int currentIndex = RecyclerView.NO_POSITION;

    public ArrayList<Track> tracks;
    public PlaylistAdapter adapter;

    public Handler handler = new Handler();
    public Runnable progressUpdater = new ProgressUpdater();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The helper is created lazily and shared, and the tests reset it to null to get a fresh
        // list.
        if (RingtoneHelper.instance == null) {
            RingtoneHelper.instance = new RingtoneHelper();
        }
        tracks = RingtoneHelper.instance.getRingtones(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, RecyclerView.VERTICAL, 0));
        adapter = new PlaylistAdapter(this, tracks);
        recyclerView.setAdapter(adapter);

        // The detail screen's options need storage access, and this is where it is asked for.
        RingtoneHelper.checkStoragePermission(this, true);
    }

    /**
     * When the tapped row is already current, this only toggles pause and resume. Any other row
     * releases the old player first, then prepares the new sound synchronously and starts it.
     */
    public void playIndex(int position) {
        // Taps that land on a row being removed or rebound report NO_POSITION, and they are
        // ignored.
        if (position == RecyclerView.NO_POSITION) return;
        if (player != null && position == currentIndex) {
            if (player.isPlaying()) {
                player.pause();
                playState = 2;
            } else {
                player.start();
                playState = 1;
            }
        } else {
            releasePlayer();
            currentIndex = position;
            try {
                player = new MediaPlayer();
                player.setOnCompletionListener(this);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(getApplicationContext(), tracks.get(position).getRawUri(this));
                player.prepare();
                player.start();
                playState = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Removing the callback before posting it keeps at most one updater chain running, however
        // many taps arrive.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 100);
        updatePlayUi();
    }

    /**
     * Only the current track, and only while it plays, shows the ring and the pause icon.
     */
    public void updatePlayUi() {
        // Every row's flag is rewritten, so the row that was playing before loses its ring when
        // another row starts.
        for (int i = 0; i < tracks.size(); i++) {
            tracks.get(i).playing = i == currentIndex && playState == 1;
        }
        adapter.notifyDataSetChanged();
    }

    public class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            // The chain stops itself once the player is paused, finished or released. playIndex
            // restarts it.
            if (player != null && player.isPlaying()) {
                // The percentage counts whole seconds; for example, 1100 ms into a 2000 ms sound
                // gives 1 of 2 seconds, which is 50.
                tracks.get(currentIndex).progress = RingtoneHelper.getPercentage(player.getCurrentPosition(), player.getDuration());
                // A payload rebinds the row in place, without a cross-fade every 100 ms.
                adapter.notifyItemChanged(currentIndex, progressUpdater);
                handler.postDelayed(this, 100);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playState = 0;
        // The finished row's ring is reset so a later play starts from an empty ring.
        tracks.get(currentIndex).progress = 0;
        updatePlayUi();
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        playState = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending updater is dropped before release so the handler no longer runs it after the
        // screen is gone.
        handler.removeCallbacks(progressUpdater);
        releasePlayer();
    }
}
