/*
 * Checks that opening a notification starts mainDrawerActivity with FLAG_ACTIVITY_NEW_TASK.
 */
package com.quanotra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanotra.drawer.mainDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyNotificationOpenedHandlerTest {

    @Test
    public void openedNotificationStartsHomeInANewTask() {
        // Null is passed for the result, so the handler must start the screen without reading one.
        new MyNotificationOpenedHandler().notificationOpened(null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(mainDrawerActivity.class.getName(), intent.getComponent().getClassName());
        // Masking tests only this flag, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
