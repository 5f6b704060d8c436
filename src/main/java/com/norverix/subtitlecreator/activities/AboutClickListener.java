/*
 * Handles taps in the about dialog of a ProjectListActivity and picks its action by listenerType:
 * type 0 opens a feedback email, and types 1, 2 and 3 all open the store page through
 * openPlayStore.
 */
package com.norverix.subtitlecreator.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public final class AboutClickListener implements View.OnClickListener {
    /**
     * listenerType selects the branch in onClick, and target is cast to ProjectListActivity in
     * every branch, so it must be one.
     */
    public final int listenerType;
    public final Object target;

    public AboutClickListener(int listenerType, Object target) {
        this.listenerType = listenerType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.listenerType) {
            case 0:
                Intent mailIntent = new Intent(Intent.ACTION_SEND);
                // Limiting the intent to one package means startActivity throws
                // ActivityNotFoundException when that app is absent, and the catch below turns
                // that into a toast.
                mailIntent.setPackage("com.google.android.gm");
                mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subtitle creator Feedback and Queries");
                mailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                mailIntent.setType("plain/text");
                try {
                    ((ProjectListActivity) this.target).startActivity(mailIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText((ProjectListActivity) this.target, "Gmail have not been installed.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
            case 2:
            case 3:
                ((ProjectListActivity) this.target).openPlayStore();
                break;
            default:
                // Any other type throws, because throwing null raises a NullPointerException.
                throw null;
        }
    }
}
