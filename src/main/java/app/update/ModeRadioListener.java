/*
 * Switches the new-project form between four media modes. When the radio selection changes, it
 * records the chosen mode as a string in the activity's mediaType. It then shows exactly one view
 * for that mode (the video layout, the audio layout, the URL input or the none label) and hides
 * the other three. The views come through shared holders read at each change, so views assigned
 * after the listener is built are still affected, and any holder that is still empty is skipped.
 */
package app.update;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.norverix.subtitlecreator.R;
import com.norverix.subtitlecreator.activities.ProjectListActivity;

import kotlin.jvm.internal.Ref;

public final class ModeRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final ProjectListActivity activity;

    /**
     * Each holder's element is cast to its view type on every change, so a holder containing
     * another type throws ClassCastException.
     */
    public final Ref.ObjectRef videoLayout;

    public final Ref.ObjectRef audioLayout;

    public final Ref.ObjectRef urlLayout;

    public final Ref.ObjectRef noneLabel;


    public ModeRadioListener(ProjectListActivity activity, Ref.ObjectRef videoLayout, Ref.ObjectRef audioLayout, Ref.ObjectRef urlLayout, Ref.ObjectRef noneLabel) {
        this.activity = activity;
        this.videoLayout = videoLayout;
        this.audioLayout = audioLayout;
        this.urlLayout = urlLayout;
        this.noneLabel = noneLabel;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        TextView label;
        // A checked id that matches no case leaves mediaType and all visibilities unchanged.
        switch (checkedId) {
            case R.id.id_radio_btn_audio:
                // mediaType is set before any visibility change, and each null holder is skipped
                // on its own, so the remaining views still update.
                this.activity.mediaType = "audio";
                LinearLayout audioCaseLayout = (LinearLayout) videoLayout.element;
                if (audioCaseLayout != null) {
                    // GONE rather than INVISIBLE removes the hidden view from layout, so the shown
                    // one takes its place without leaving a gap.
                    audioCaseLayout.setVisibility(View.GONE);
                }

                audioCaseLayout = (LinearLayout) audioLayout.element;
                if (audioCaseLayout != null) {
                    audioCaseLayout.setVisibility(View.VISIBLE);
                }

                // The URL holder is cast to TextInputLayout, which extends LinearLayout, so the
                // same local variable can hold it.
                audioCaseLayout = (TextInputLayout) urlLayout.element;
                if (audioCaseLayout != null) {
                    audioCaseLayout.setVisibility(View.GONE);
                }

                label = (TextView) noneLabel.element;
                if (label != null) {
                    label.setVisibility(View.GONE);
                }
                break;
            // The none mode hides every input, leaving only the label visible.
            case R.id.id_radio_btn_none:

                activity.mediaType = "none";
                LinearLayout noneCaseLayout = (LinearLayout) videoLayout.element;
                if (noneCaseLayout != null) {
                    noneCaseLayout.setVisibility(View.GONE);
                }

                noneCaseLayout = (LinearLayout) audioLayout.element;
                if (noneCaseLayout != null) {
                    noneCaseLayout.setVisibility(View.GONE);
                }

                noneCaseLayout = (TextInputLayout) urlLayout.element;
                if (noneCaseLayout != null) {
                    noneCaseLayout.setVisibility(View.GONE);
                }

                label = (TextView) noneLabel.element;
                if (label != null) {
                    label.setVisibility(View.VISIBLE);
                }
                break;
            // For example, choosing the URL button sets mediaType to "url", hides the video and
            // audio layouts and the none label, and makes the URL input visible.
            case R.id.id_radio_btn_url:
                activity.mediaType = "url";
                LinearLayout urlCaseLayout = (LinearLayout) videoLayout.element;
                if (urlCaseLayout != null) {
                    urlCaseLayout.setVisibility(View.GONE);
                }

                urlCaseLayout = (LinearLayout) audioLayout.element;
                if (urlCaseLayout != null) {
                    urlCaseLayout.setVisibility(View.GONE);
                }

                urlCaseLayout = (TextInputLayout) urlLayout.element;
                if (urlCaseLayout != null) {
                    urlCaseLayout.setVisibility(View.VISIBLE);
                }

                label = (TextView) noneLabel.element;
                if (label != null) {
                    label.setVisibility(View.GONE);
                }
                break;
            // The video case is last, so it needs no break to stop fall-through.
            case R.id.id_radio_btn_video:

                activity.mediaType = "video";
                LinearLayout videoCaseLayout = (LinearLayout) videoLayout.element;
                if (videoCaseLayout != null) {
                    videoCaseLayout.setVisibility(View.VISIBLE);
                }

                videoCaseLayout = (LinearLayout) audioLayout.element;
                if (videoCaseLayout != null) {
                    videoCaseLayout.setVisibility(View.GONE);
                }

                videoCaseLayout = (TextInputLayout) urlLayout.element;
                if (videoCaseLayout != null) {
                    videoCaseLayout.setVisibility(View.GONE);
                }

                label = (TextView) noneLabel.element;
                if (label != null) {
                    label.setVisibility(View.GONE);
                }
        }
    }

}
