/*
 * Gives its screens a helper that wires a view's clicks to the activity's own onClick, along with
 * a short way to read string resources.
 */
package com.melriza.a3dsoundringtone;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens whose views send their clicks to the activity itself.
 */
public abstract class ParentActivity extends AppCompatActivity implements View.OnClickListener {

    /** Makes the view with this id send its clicks to onClick. */
    public View findClickable(int id) {
        // findViewById returns null for an id missing from the content view, so the next line
        // would throw. The id must exist in the layout that was set.
        View view = findViewById(id);
        view.setOnClickListener(this);
        return view;
    }

    public String getStringRes(int id) {
        return getString(id);
    }
}
