/*
 * Binds Track objects to list_item rows and passes row taps to the activity's playIndex. Each bind
 * tags the time view with its track, then shows the stored duration or starts a DurationTask
 * thread to fill it in. Track's playing and progress fields choose the progress bar and the play
 * or pause icon. PauseRunnable pauses the activity's player when it is playing and refreshes its
 * play UI.
 */
package app.playlist;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.melriza.a3dsoundringtone.AppMainActivity;
import com.melriza.a3dsoundringtone.R;

import java.util.ArrayList;

import app.model.Track;
import app.ringtone.util.RingtoneHelper;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.TrackViewHolder> {

    public ArrayList<Track> tracks;
    public AppMainActivity activity;
    @NonNull
    @Override
    public TrackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new TrackViewHolder(view);
    }


    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull final TrackViewHolder holder, final int position) {
        Track track = tracks.get(position);
        // Marks which track the row shows now, so a lookup for an earlier track leaves it alone.
        holder.timeView.setTag(track);

        // Zero seconds, from empty text or any value under 1000 ms, triggers a lookup thread;
        // otherwise the stored value is formatted at once.
        if (track.getDurationSeconds() == 0) {
            new Thread(new DurationTask(this, holder.timeView, track)).start();
        } else {
            holder.timeView.setText(RingtoneHelper.formatDuration(activity.getApplicationContext(), track.getDurationSeconds()));
        }

        holder.nameView.setText(track.title);
        // Even positions get a translucent white background (alpha 0x20) and odd ones a fully
        // transparent one, which alternates the row shading.
        if (position % 2 == 0)
            holder.layoutBody.setBackground(new ColorDrawable(0x20ffffff));
        else
            holder.layoutBody.setBackground(new ColorDrawable(0x00ffffff));
        holder.menuButton.setOnClickListener(new MenuClickListener(this, holder, track));
        // Both branches set visibility and icon, because a reused holder may still show the state
        // of the track it held before.
        if (track.playing) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(track.progress);
            holder.playButton.setImageResource(R.drawable.pause_btn);
        } else {
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.playButton.setImageResource(R.drawable.play_btn);
        }
    }

    public class PauseRunnable implements Runnable {
        public void run() {
            if (activity.player != null && activity.player.isPlaying()) {
                if (activity.player != null) {
                    activity.player.pause();
                    activity.playState = 2;
                }
                // The play UI is refreshed only after a pause; if nothing is playing, the runnable
                // does nothing.
                activity.updatePlayUi();
            }
        }
    }

    public PlaylistAdapter(AppMainActivity activity, ArrayList<Track> tracks) {
        this.activity = activity;
        this.tracks = tracks;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return tracks == null ? 0 : tracks.size();
    }

    public class TrackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView playButton;
        public TextView nameView;
        public TextView timeView;
        public ImageView menuButton;
        public RelativeLayout layoutBody;
        public CircleProgressbar progressBar;

        public TrackViewHolder(View view) {
            super(view);
            layoutBody = view.findViewById(R.id.layoutBody);
            playButton = view.findViewById(R.id.btnPlay);
            progressBar = view.findViewById(R.id.btnAudioProgress);
            nameView = view.findViewById(R.id.tvName);
            timeView = view.findViewById(R.id.tvTime);
            menuButton = view.findViewById(R.id.btnMenu);
            // Only the row body gets this holder as its click listener; the menu button's listener
            // is set on each bind.
            layoutBody.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnMenu) return;
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the data is changing,
            // and playIndex receives that value as is.
            activity.playIndex(this.getAdapterPosition());
        }
    }
}
