/*
 * Contract for controlling video playback (path, play, pause, seek, stop), with PlayerCallback
 * reporting playback events back to the caller.
 */
package com.obrorix.custom;

public interface IMAVideoPlayer
{
    public interface PlayerCallback
    {
        void onPlay();

        void onCompleted();

        void onError();

        void onPause();

        void onResume();

    }

    void play();

    void pause();

    int getCurrentPosition();

    void seekTo(int position);

    int getDuration();

    void stopPlayback();

    void setVideoPath(String url);

    void addPlayerCallback(PlayerCallback callback);
}
