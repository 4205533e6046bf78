package com.zalvenix.bermi.mvvm.pages.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.mvvm.model.datasource.PreferenceDataSource;
import com.zalvenix.bermi.mvvm.model.schema.Contact;
import com.zalvenix.bermi.mvvm.pages.AppBarActivity;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Set;

/**
 * Issue 14, contacts invite: the page lists the phone's contact (READ_CONTACTS granted), and
 * tapping its invite button marks it "Invited" and remembers it among the invited contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteContactsTest {
    @Rule
    public final AppRule app = new AppRule();

    /** The phone's contacts as DeviceContentDataSource queries them: one raw contact and its number. */
    public static class OneContact extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                c.addRow(new Object[]{null, "+15550100"});
            } else if (uri.toString().startsWith(ContactsContract.RawContacts.CONTENT_URI.toString())) {
                c.addRow(new Object[]{"1", "Nina Park", "N"});
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void invitingAContactRemembersIt() {
        app.seed();
        app.signIn("maya@example.com", "secret1");
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(OneContact.class, ContactsContract.AUTHORITY);

        Intent open = new Intent(application, AppBarActivity.class)
                .putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", InviteContactsPage.class);
        Activity page = AppRule.start(open);

        // the system's part: the page asks for READ_CONTACTS, which is granted
        ShadowActivity shadow = shadowOf(page);
        AppRule.waitFor("the READ_CONTACTS request", () -> shadow.getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        RecyclerView list = page.findViewById(R.id.listView);
        AppRule.waitFor("the contact's row", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // the page has the window below its app bar (a wrap_content bar once took all of it)
        assertTrue("page height", page.findViewById(R.id.childFragmentContainer).getHeight() > 0);
        // the row as the list's adapter builds and binds it (the list itself needn't be laid out)
        RecyclerView.ViewHolder row = bind(list);
        assertEquals("Nina Park", ((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
        TextView invite = row.itemView.findViewById(R.id.invite);
        assertEquals("Invite", invite.getText().toString());

        invite.performClick();
        AppRule.waitFor("the row to show Invited", () ->
                "Invited".contentEquals(((TextView) bind(list).itemView.findViewById(R.id.invite)).getText()));
        AppRule.waitFor("the invited contact to be kept", () -> PreferenceDataSource.getInstance(application)
                .fetchInvitedContacts().blockingFirst().contains(new Contact(Uri.EMPTY, "", "+15550100", "", false)));
        Set<Contact> invited = PreferenceDataSource.getInstance(application).fetchInvitedContacts().blockingFirst();
        assertTrue("invited: " + invited, invited.contains(new Contact(Uri.EMPTY, "", "+15550100", "", false)));

        // the first invite asks for SEND_SMS, which is granted: the list stays, with no spinner
        request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.SEND_SMS, request.requestedPermissions[0]);
        shadowOf(application).grantPermissions(Manifest.permission.SEND_SMS);
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // the page answers the grant on the main looper (a new load would show its spinner there)
        AppRule.frame();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
        // with SEND_SMS granted, the invite's SMS goes straight out
        bind(list).itemView.findViewById(R.id.invite).performClick();
        AppRule.waitFor("the SMS", () -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals("+15550100", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    /** The list's first row, laid out on a phone-sized area (the page's list may not be sized yet). */
    private static RecyclerView.ViewHolder bind(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        if (list.getChildCount() == 0) throw new AssertionError("no row laid out");
        return list.getChildViewHolder(list.getChildAt(0));
    }
}
