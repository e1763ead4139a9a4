/*
 * Builds a text from a fixed prefix plus one of four resource strings picked in a spinner, lets
 * the user edit it, and sends it back. updateText writes the combined text into the field and
 * remembers which choice produced it. Later spinner changes rewrite the field only while it still
 * matches that generated text. OK puts the field's text and the chosen position into the supplied
 * Message, sends it and closes the dialog; cancel only closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import common.LayoutIds;
import common.StringIds;
import common.ViewIds;

import java.util.ArrayList;

public class PrefixDialog extends Dialog {

    private String prefix;
    private ArrayList options;
    private Spinner spinner;
    private Message message;
    private EditText input;
    /**
     * Spinner position whose text was last written into the field. updateText compares against it
     * to detect edits by the user.
     */
    private int selectedIndex;

    public PrefixDialog(Context context, Resources resources, String prefix, Message message) {
        super(context);

        setContentView(LayoutIds.d_prefix);
        setTitle(resources.getString(StringIds.prefix_title));

        options = new ArrayList();
        options.add(resources.getString(StringIds.prefix_choice_first));
        options.add(resources.getString(StringIds.prefix_choice_second));
        options.add(resources.getString(StringIds.prefix_choice_third));
        options.add(resources.getString(StringIds.prefix_choice_fourth));

        input = findViewById(ViewIds.prefix_input);

        this.prefix = prefix;

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, options);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner = findViewById(ViewIds.prefix_spinner);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
        selectedIndex = 0;

        // The first fill skips the edit check, because nothing has been generated yet.
        updateText(false);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                updateText(true);
            }

            @Override
            public void onNothingSelected(AdapterView parent) {

            }
        });

        findViewById(ViewIds.ok).setOnClickListener(okListener);
        findViewById(ViewIds.cancel).setOnClickListener(cancelListener);

        this.message = message;
    }

    private void updateText(boolean onlyIfUnedited) {
        if(onlyIfUnedited) {
            Editable editable = input.getText();
            // For example, with prefix P, a field showing "P " plus the old choice is replaced
            // when another choice is picked. Once the user has typed anything else, the field is
            // left alone.
            String prefixText = prefix + " " + options.get(selectedIndex);

            // 仅当文本仍是上次自动生成的内容时才替换
            if(!prefixText.contentEquals(editable)) {
                return;
            }
        }

        int i = spinner.getSelectedItemPosition();
        String out = (String)options.get(i);

        input.setText(prefix + " " + out);
        selectedIndex = spinner.getSelectedItemPosition();
    }

    private View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // obj holds the field's Editable itself and arg1 holds the spinner position. The
            // Message needs a target Handler for sendToTarget.
            message.obj = input.getText();
            message.arg1 = spinner.getSelectedItemPosition();

            message.sendToTarget();
            dismiss();
        }
    };

    private final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
