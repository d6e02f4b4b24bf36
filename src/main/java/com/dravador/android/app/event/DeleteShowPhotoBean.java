package com.dravador.android.app.event;

/**
 * Posted on the default EventBus after the user deleted one of their own show photos.
 */
public class DeleteShowPhotoBean {
}
