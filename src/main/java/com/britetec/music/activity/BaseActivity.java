/*
 * Base class for the app's screens that keeps them bound to MediaService while they are started,
 * through the shared MediaServiceConnector. onStart binds and looks up the player view, and onStop
 * unbinds and detaches that view. onBound is the connector callback, and it attaches the player
 * view once the service is bound. Subclasses can call prepareBackToolbar to get a titled toolbar
 * with a back arrow.
 */
package com.britetec.music.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.britetec.music.R;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.service.MediaService;
import com.britetec.music.service.helper.MediaServiceConnector;
import com.britetec.music.view.PlayerView;

public class BaseActivity extends AppCompatActivity implements MediaServiceConnector.MediaServiceConnectorEventListener {
    /**
     * Set on each onStart. Every use checks it for null and prints any exception, so a screen
     * without a working player view still starts and stops.
     */
    private PlayerView _playerView;

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(this, MediaService.class);
        // getInstance(this) hands this activity to the shared connector as its event listener.
        // onStop unbinds that same connector instance.
        bindService(intent, MediaServiceConnector.getInstance(this), Context.BIND_AUTO_CREATE);

        _playerView = Utils.getView(this, R.id._player, PlayerView.class);
    }

    @Override
    public void onStop() {
        // Unbinding comes before detaching the view. Errors from unbind() on the view are printed
        // so that super.onStop still runs.
        unbindService(MediaServiceConnector.getInstance());

        try {
            if (_playerView != null) {
                _playerView.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    @Override
    public void onBound() {
        try {
            if (_playerView != null) {
                _playerView.bind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the screen's toolbar, titled, as its action bar, with a back arrow that goes back.
     */
    protected void prepareBackToolbar(CharSequence title) {
        Toolbar toolbar = Utils.getView(this, R.id._toolbar, Toolbar.class);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
