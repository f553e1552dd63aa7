/*
 * Feeds data messages straight into MyFirebaseMessagingService.onMessageReceived and checks the
 * notifications it posts and what their intents do. deliver builds a RemoteMessage from
 * alternating keys and values. opened sends a notification PendingIntent, waits for the started
 * activity, checks its class and returns its DATA extra. cID selects the kind of content, sCID and
 * sCTitle the sub-category, and id serves as both item id and notification id; messages carrying
 * newVersion are update notices instead.
 */
package com.ps.storiesApp.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.google.firebase.messaging.RemoteMessage;
import com.ps.storiesApp.TestApp;
import com.ps.storiesApp.ui.status.photos.PhotoItem;
import com.ps.storiesApp.ui.status.photos.PhotoStatusDetailsActivity;
import com.ps.storiesApp.ui.status.quotes.QuoteItem;
import com.ps.storiesApp.ui.status.quotes.TextQuotesDetailsActivity;
import com.ps.storiesApp.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * Both fields are created fresh by createService before each test.
     */
    private MyFirebaseMessagingService service;
    private NotificationManager notifications;

    @Before
    public void createService() {
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void deliver(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender");
        // Arguments are read two at a time as key and value, so an odd-length list throws on its
        // last key.
        for (int i = 0; i < keysAndValues.length; i += 2) message.addData(keysAndValues[i], keysAndValues[i + 1]);
        service.onMessageReceived(message.build());
    }

    private static Parcelable opened(PendingIntent tap, Class<?> screen) throws Exception {
        tap.send();
        // The activity may start after send returns, so peek waits without taking the intent and
        // get then takes it.
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return opened.getParcelableExtra("DATA");
    }

    @Test
    public void aQuoteMessageBecomesANotificationWhoseActionsWork() throws Exception {
        deliver("cID", "3", "sCID", "7", "sCTitle", "love", "id", "42", "title", "<b>Hi</b>");
        Notification posted = shadowOf(notifications).getNotification(42);
        assertEquals("love", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Two actions are expected: the first opens the item and the second adds it to favourites.
        assertEquals(2, posted.actions.length);

        posted.actions[1].actionIntent.send();
        // The favourite action writes a TBL_FAVORITE row with category 3 and item id 42, checked
        // here with a direct query.
        TestApp.waitFor(() -> TestApp.queryInt("SELECT count(*) FROM TBL_FAVORITE WHERE CATEGORY = ? AND SUB_CAT_ITEM_ID = ?", 3, 42) == 1);

        assertEquals("<b>Hi</b>", ((QuoteItem) opened(posted.actions[0].actionIntent, TextQuotesDetailsActivity.class)).getQuotes());
    }

    @Test
    public void eachOfSeveralNotificationsKeepsItsOwnItem() throws Exception {
        deliver("cID", "1", "sCID", "51", "sCTitle", "fun", "id", "5101", "title", "Clip");
        deliver("cID", "3", "sCID", "71", "sCTitle", "love", "id", "7101", "title", "Hi");
        // This photo message has no title, yet it still produces a notification whose first action
        // opens the photo.
        deliver("cID", "2", "sCID", "61", "sCTitle", "nature", "id", "6101");

        // Each notification keeps its own item: tapping the quote's body opens 7101, not 6101,
        // which was delivered last.
        QuoteItem tappedQuote = (QuoteItem) opened(shadowOf(notifications).getNotification(7101).contentIntent, TextQuotesDetailsActivity.class);
        assertEquals(7101, tappedQuote.getItemId());
        PhotoItem viewedPhoto = (PhotoItem) opened(shadowOf(notifications).getNotification(6101).actions[0].actionIntent, PhotoStatusDetailsActivity.class);
        assertEquals(6101, viewedPhoto.getItemId());

        // Only the quote is favourited, so the table holds exactly one row, with category 3 and
        // item 7101.
        shadowOf(notifications).getNotification(7101).actions[1].actionIntent.send();
        TestApp.waitFor(() -> TestApp.queryInt("SELECT count(*) FROM TBL_FAVORITE") == 1);
        assertEquals(1, TestApp.queryInt("SELECT count(*) FROM TBL_FAVORITE WHERE CATEGORY = ? AND SUB_CAT_ITEM_ID = ?", 3, 7101));
    }

    @Test
    public void anUpdateMessageIsSavedAndPostedUnlessSilent() {
        // An update message stores version code 40 and posts notification id 0, whose tap intent
        // opens an activity.
        deliver("newVersion", "40", "newVersionName", "3.0", "msg", "Update");
        assertEquals(40, AppPrefs.companion.getAppUpdateData(service).getNewVersionCode());
        Notification posted = shadowOf(notifications).getNotification(0);
        assertEquals("New version 3.0", posted.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertTrue(shadowOf(posted.contentIntent).isActivityIntent());

        // Clearing first means the check sees only what the silent message posts: isSilent true
        // still saves code 41 but posts nothing.
        notifications.cancelAll();
        deliver("newVersion", "41", "newVersionName", "3.1", "msg", "Update", "isSilent", "true");
        assertEquals(41, AppPrefs.companion.getAppUpdateData(service).getNewVersionCode());
        assertNull(shadowOf(notifications).getNotification(0));
    }
}
