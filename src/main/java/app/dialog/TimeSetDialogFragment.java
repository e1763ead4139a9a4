/*
 * Asks for a duration as hours, minutes and seconds and reports the total in seconds through a
 * Message. show creates the fragment with its Message, start value and title, stores them in the
 * arguments so onCreate can restore them, and replaces any dialog already shown under the same
 * tag. onCreateDialog splits the start value into three two-digit fields with length and range
 * filters, and a field is re-padded when it loses focus. OK runs submit, which adds up the fields,
 * sends the total and dismisses. The overridden dismiss first hides the keyboard for whichever
 * field has focus.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.util.ActivityHelper;
import common.LayoutIds;
import app.resources2.RangeInputFilter;
import common.StringIds;
import app.resources2.StyleIds;
import common.ViewIds;
import app.media2.ClickDebouncer;

/**
 * 用于输入时、分、秒的对话框。
 */
public class TimeSetDialogFragment extends DialogFragment {

    private static final String TAG = "AudTrimTimeSetDialog";
    private static final String ARG_TARGET = "target";
    private static final String ARG_SECONDS = "seconds";
    private static final String ARG_TITLE = "title";

    private Message target;
    private int initialSeconds;
    private EditText hoursField;
    private EditText minutesField;
    private EditText secondsField;
    private String title;

    /**
     * When a field loses focus, it is rewritten as two digits, so an empty or unparsable field
     * becomes 00.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                return;
            }

            if(v == hoursField) {
                hoursField.setText(formatTwoDigits(parseOrDefault(hoursField.getText().toString(), 0)));
            }
            else if(v == minutesField) {
                minutesField.setText(formatTwoDigits(parseOrDefault(minutesField.getText().toString(), 0)));
            }
            else if(v == secondsField) {
                secondsField.setText(formatTwoDigits(parseOrDefault(secondsField.getText().toString(), 0)));
            }
        }
    };

    /**
     * Pads single digits with a zero: 7 becomes 07 and 42 stays 42.
     */
    private String formatTwoDigits(int value) {
        return value < 10 ? ("0" + value) : (value + "");
    }

    /**
     * Empty text and text that is not an integer both return def.
     */
    private int parseOrDefault(String text, int def) {
        if(TextUtils.isEmpty(text)) {
            return def;
        }

        try {
            return Integer.parseInt(text);
        }
        catch(NumberFormatException ignored) {
            return def;
        }
    }

    /**
     * For example, 3725 seconds gives 1 hour, 2 minutes (62 % 60) and 5 seconds. Hours do not
     * wrap, so they can exceed 24.
     */
    private int[] splitTime(int totalSeconds) {
        int[] result = new int[3];
        int second = totalSeconds % 60;
        int minute = (totalSeconds / 60) % 60;
        int hour = totalSeconds / 3600;

        result[0] = hour;
        result[1] = minute;
        result[2] = second;
        return result;
    }

    private void setTarget(Message target) {
        this.target = target;
    }

    private void setInitialSeconds(int seconds) {
        this.initialSeconds = seconds;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    /**
     * The setters fill the fields right away, and the Bundle repeats the same values so onCreate
     * can restore them after the framework recreates the fragment.
     */
    public static void show(FragmentManager fm, int seconds, String title, Message target) {
        TimeSetDialogFragment fragment = new TimeSetDialogFragment();

        fragment.setTarget(target);
        fragment.setInitialSeconds(seconds);
        fragment.setTitle(title);
        Bundle args = new Bundle();
        args.putParcelable(ARG_TARGET, target);
        args.putInt(ARG_SECONDS, seconds);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        dismissExisting(fm);
        fragment.show(fm, TAG);
    }

    /**
     * Keeps only one dialog on screen by dismissing and removing an earlier fragment with this
     * tag. Anything stored under this tag is cast to DialogFragment.
     */
    private static void dismissExisting(FragmentManager fm) {
        Fragment existing = fm.findFragmentByTag(TAG);

        if(existing != null) {
            ((DialogFragment) existing).dismiss();
            fm.beginTransaction().remove(existing).commit();
        }
    }

    private void submit() {
        String hours = hoursField.getText().toString().trim();
        String minutes = minutesField.getText().toString().trim();
        String seconds = secondsField.getText().toString().trim();
        int hourValue = parseOrDefault(hours, 0);
        int minuteValue = parseOrDefault(minutes, 0);
        int secondValue = parseOrDefault(seconds, 0);
        // For example, 01:02:05 gives 3600 + 120 + 5 = 3725. Within the filters, the largest total
        // is 99:59:59, which is 359999.
        int totalSeconds = hourValue * 3600 + minuteValue * 60 + secondValue;

        // The result is sent only when the Message has a Handler; what is set to -1 and a negative
        // total is clamped to 0. The dialog closes in either case.
        if(target != null && target.getTarget() != null) {
            target.what = -1;
            target.arg1 = totalSeconds >= 0 ? totalSeconds : 0;
            target.sendToTarget();
        }

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if(args != null) {
            target = args.getParcelable(ARG_TARGET);
            initialSeconds = args.getInt(ARG_SECONDS);
            title = args.getString(ARG_TITLE);
        }

        // Runs in onCreate, before onCreateDialog builds the dialog, so the style applies.
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleIds.time_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();

        if(window == null) {
            return;
        }

        // Resizes the window for the keyboard and keeps the keyboard hidden when the dialog opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard from the focused field before the dialog closes. The null checks
        // cover a dismiss that happens before onCreateDialog has run.
        if(hoursField != null && hoursField.hasFocus()) {
            ActivityHelper.hideKeyboard(hoursField);
        }

        if(minutesField != null && minutesField.hasFocus()) {
            ActivityHelper.hideKeyboard(minutesField);
        }

        if(secondsField != null && secondsField.hasFocus()) {
            ActivityHelper.hideKeyboard(secondsField);
        }

        super.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        // Inflated without a parent because AlertDialog.Builder.setView attaches it.
        View view = inflater.inflate(LayoutIds.dialog_time_set, null);

        hoursField = view.findViewById(ViewIds.hours_input);
        minutesField = view.findViewById(ViewIds.minutes_input);
        secondsField = view.findViewById(ViewIds.seconds_input);

        hoursField.clearFocus();
        minutesField.clearFocus();
        secondsField.clearFocus();

        // Each field takes at most two characters. RangeInputFilter gets 0 to 99 for hours and 0
        // to 59 for minutes and seconds.
        hoursField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2), new RangeInputFilter(0, 99)});
        minutesField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2), new RangeInputFilter(0, 59)});
        secondsField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2), new RangeInputFilter(0, 59)});

        int[] timeParts = splitTime(initialSeconds);

        hoursField.setText(formatTwoDigits(timeParts[0]));
        minutesField.setText(formatTwoDigits(timeParts[1]));
        secondsField.setText(formatTwoDigits(timeParts[2]));

        view.findViewById(ViewIds.time_cancel).setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });

        view.findViewById(ViewIds.time_ok).setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View v) {
                submit();
            }
        });

        hoursField.setOnFocusChangeListener(focusListener);
        minutesField.setOnFocusChangeListener(focusListener);
        secondsField.setOnFocusChangeListener(focusListener);

        // An empty title falls back to the time_set_title string.
        return new AlertDialog.Builder(requireContext()).setTitle(!TextUtils.isEmpty(title) ? title : getString(StringIds.time_set_title)).setView(view).create();
    }
}
