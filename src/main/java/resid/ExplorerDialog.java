/*
 * A dialog fragment that lets the user walk the directories below external storage, pick one, or
 * create a new one. show puts the start path in the arguments, sets the theme and listener,
 * removes any earlier instance under the same tag, and displays the new one; onCreate adopts the
 * start path only if it is an existing, visible directory. currentDir is the single piece of
 * navigation state: item clicks, the up row, the back key and folder creation each change it and
 * then call refreshList, which rebuilds the list of visible subdirectories. The select button
 * reports currentDir to the listener and closes the dialog.
 */
package resid;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter2.FileListAdapter;

import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.AppFlags;

/**
 * <p>
 * Dialog allows to browse the external storage directory and select desired path.
 * </p>
 */
public class ExplorerDialog extends DialogFragment
{
    /**
     * View references bound in onCreateView; they stay null until then, so setupViews, refreshList
     * and goUp depend on that having run.
     */
    TextView selectButton;
    TextView cancelButton;
    LinearLayout upLayout;
    ImageView homeIcon;
    TextView pathText;
    ImageView newFolderButton;
    ListView listView;

    /**
     * Both hold the same path, read once when the class loads; rootPath is the level the up row
     * and back key will not go above.
     */
    private static final String externalStoragePath;
    private static final String rootPath;
    private FileListAdapter adapter;
    /**
     * Directory being shown; starts at the root and is replaced by the start argument, list
     * clicks, the up row, folder creation or the climb in refreshList.
     */
    private File currentDir;
    private OnDirectorySelectedListener listener;

    private static final String ARGS_INIT_DIRECTORY = "ARGS_INIT_DIRECTORY";

    static
    {
        externalStoragePath = Environment.getExternalStorageDirectory().getPath();
        rootPath = externalStoragePath;
    }

    /**
     * Sets currentDir to the root so it is defined even when no start argument is given.
     */
    public ExplorerDialog()
    {
        currentDir = new File(rootPath);
    }

    /**
     * Throws IllegalArgumentException on a null manager; a null or unusable initDirectory simply
     * leaves the dialog at the root.
     */
    public static ExplorerDialog show(FragmentManager fragmentManager, String initDirectory, int themeResId, OnDirectorySelectedListener listener)
    {
        if (fragmentManager == null) {
            throw new IllegalArgumentException("fragmentManager should not be null");
        }
        ExplorerDialog explorerDialog = createInstance(initDirectory, themeResId, listener);
        String tag = ExplorerDialog.class.getSimpleName();
        // The tag is the class's simple name, so a second call dismisses and removes the first
        // dialog before showing the new one.
        dismissExisting(fragmentManager, tag);
        explorerDialog.show(fragmentManager, tag);
        return explorerDialog;
    }

    private static void dismissExisting(FragmentManager fragmentManager, String tag)
    {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null)
        {
            ((DialogFragment) fragment).dismiss();
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    private static ExplorerDialog createInstance(String initDirectory, int themeResId, OnDirectorySelectedListener listener)
    {
        ExplorerDialog explorerDialog = new ExplorerDialog();
        Bundle args = new Bundle();
        args.putString(ARGS_INIT_DIRECTORY, initDirectory);
        explorerDialog.setArguments(args);
        explorerDialog.setListener(listener);
        // A theme id of 0 selects the default dialog style.
        explorerDialog.setStyle(STYLE_NO_TITLE, themeResId == 0 ? StyleIds.dialogStyle : themeResId);
        return explorerDialog;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host that implements the listener replaces any listener given through setListener;
        // onDetach clears it again.
        if (context != null && context instanceof OnDirectorySelectedListener)
        {
            this.listener = (OnDirectorySelectedListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            String preferredDir = bundle.getString(ARGS_INIT_DIRECTORY);
            // A missing or empty argument, or a path that is not an existing, visible directory,
            // leaves currentDir at the root; for example a hidden start folder such as a
            // dot-folder is ignored.
            if (!TextUtils.isEmpty(preferredDir))
            {
                File preferredDirFile = new File(preferredDir);
                if (preferredDirFile.exists() && preferredDirFile.isDirectory() && !preferredDirFile.isHidden())
                {
                    currentDir = new File(preferredDir);
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle)
    {
        Dialog dialog = super.onCreateDialog(bundle);
        Window window = dialog.getWindow();
        if (window != null)
            window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        View dialog = layoutInflater.inflate(LayoutIds.layoutExplorer, viewGroup, false);
        upLayout = (LinearLayout)dialog.findViewById(ViewIds.pathLayout);
        homeIcon = (ImageView)dialog.findViewById(ViewIds.homeIcon);
        pathText = (TextView)dialog.findViewById(ViewIds.titleText);
        newFolderButton = (ImageView)dialog.findViewById(ViewIds.newFolderButton);
        listView = (ListView)dialog.findViewById(ViewIds.listView);
        cancelButton = (TextView)dialog.findViewById(ViewIds.cancelButton);
        selectButton = (TextView)dialog.findViewById(ViewIds.okButton);
        // In read-only mode the button is gone, and with it the only route to showNewFolderDialog
        // and createFolder.
        newFolderButton.setVisibility(AppFlags.isReadOnly() ? View.GONE : View.VISIBLE);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Runs after onCreateView, so the views and getDialog are available for wiring the
        // listeners.
        setupViews();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume sets the window to content width and full height; copying the attributes
        // first keeps the other window settings.
        Window window = getDialog().getWindow();
        if (window != null)
        {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    public void setListener(OnDirectorySelectedListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void dismiss()
    {
        // Guarded by isAdded so a late call, for example from a permission result or a back key
        // after removal, does nothing.
        if (isAdded())
            super.dismiss();
    }

    /**
     * Below the root, steps up one level through the up row's click handler; at the root, closes
     * the dialog.
     */
    public void goUp()
    {
        if (!isAtRoot())
        {
            // Reuses the listener installed in setupViews, so this has no effect before setupViews
            // has run.
            upLayout.callOnClick();
        } else
        {
            dismiss();
        }
    }

    private void setupViews()
    {
        // Starts with no items; the refreshList call at the end of setupViews fills it.
        adapter = new FileListAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(Color.parseColor("#d7d3d3")));
        listView.setDividerHeight(1);
        listView.setOverScrollMode(ListView.OVER_SCROLL_IF_CONTENT_SCROLLS);
        listView.setOnItemClickListener(itemClickListener);
        upLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // getParentFile returns null at the top of the file system, in which case the
                // click does nothing.
                if (isAtRoot()) return;
                File parent = currentDir.getParentFile();
                if (parent != null)
                {
                    currentDir = parent;
                    refreshList();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The listener may be null (never set or already detached); the dialog still
                // closes.
                if (listener != null)
                    listener.onDirectorySelected(currentDir);
                dismiss();
            }
        });
        newFolderButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showNewFolderDialog();
            }
        });
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Only the key release is handled and consumed; every other key event returns
                // false and reaches the dialog's normal handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
                {
                    goUp();
                    return true;
                }
                return false;
            }
        });

        refreshList();
    }

    public interface OnDirectorySelectedListener
    {
        void onDirectorySelected(File directory);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only request code 1 is handled here: refresh if the permissions are now held, otherwise
        // close; other codes go to the superclass.
        if (requestCode == 1)
        {
            if (PermissionsRequestActivity.hasRequiredPermissions(getActivity()))
            {
                refreshList();
            } else
            {
                dismiss();
            }
        } else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    boolean checkPermission()
    {
        // Closes the dialog and stops the caller only when AppFlags requires permission and it is
        // missing; every refreshList starts with this check.
        if (AppFlags.requiresPermission && !PermissionsRequestActivity.hasRequiredPermissions(getActivity()))
        {
            dismiss();
            return false;
        }
        return true;
    }

    private boolean isAtRoot()
    {
        // Compares path strings, so a path that reaches the same directory through a link does not
        // count as the root.
        return currentDir.getPath().equals(new File(rootPath).getPath());
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
        {
            // refreshList lists only directories, so a click always descends into the clicked
            // folder.
            File directory = (File) adapter.getItem(i);
            currentDir = directory;
            refreshList();
        }
    };

    private void refreshList()
    {
        if (!checkPermission()) return;

        List<File> items = new ArrayList<>();

        // The home icon and the up row's click sound appear only below the root.
        if (isAtRoot())
        {
            homeIcon.setVisibility(View.GONE);
            upLayout.setSoundEffectsEnabled(false);
        } else
        {
            homeIcon.setVisibility(View.VISIBLE);
            upLayout.setSoundEffectsEnabled(true);
        }

        // Shows only the last path segment; at the root that is the storage directory's own name.
        pathText.setText(currentDir.getName());

        // A missing path is recreated with mkdirs before listing; if that fails, listFiles returns
        // null and the climb below runs.
        if (!currentDir.exists() || !currentDir.isDirectory())
        {
            currentDir.mkdirs();
        }
        // listFiles returns null when the path is not a directory or cannot be read.
        File[] files = currentDir.listFiles();
        if (files == null)
        {
            // Not listable: climb to the nearest existing, visible directory, falling back to the root.
            // A root that cannot be listed shows an empty list.
            if (isAtRoot())
            {
                adapter.setItems(items);
                return;
            }
            // Example: with root /storage/emulated/0 and an unreadable /storage/emulated/0/a/b
            // whose parent a is hidden, the loop steps to a, finds it hidden, steps again to the
            // root and stops.
            do
            {
                currentDir = currentDir.getParentFile();
                if (currentDir == null)
                {
                    currentDir = new File(rootPath);
                }
            }
            while (!isAtRoot() && (!currentDir.exists() || !currentDir.isDirectory() || currentDir.isHidden()));
            // The recursive call repeats the climb if the chosen parent cannot be listed either,
            // ending at the root at the latest.
            refreshList();
            return;
        }
        for (File file : files)
        {
            // Plain files and hidden folders are left out; the order is whatever listFiles
            // returns, with no sorting.
            if (file.isDirectory() && !file.isHidden())
            {
                items.add(file);
            }
        }
        adapter.setItems(items);
    }

    private void showNewFolderDialog()
    {
        final EditText editText = (EditText)getActivity().getLayoutInflater().inflate(LayoutIds.layoutEditText, null, false);
        // setBackgroundTintList exists only from API 21, so older devices keep the default
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            editText.setBackgroundTintList(androidx.core.content.ContextCompat.getColorStateList(getActivity(),
                    ColorIds.tintColor));
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), StyleIds.dialogStyle)
                .setView(editText)
                .setTitle(getActivity().getString(StringIds.newFolderTitle))
                .setPositiveButton(StringIds.buttonOk, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The name is trimmed first, so input of only spaces creates nothing.
                        createFolder(editText.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The keyboard's Done action does what OK does, but dismisses the dialog by hand
                // because no button closes it.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    createFolder(editText.getText().toString().trim());
                    if (dialog != null)
                        dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        Window window = dialog.getWindow();
        // The keyboard opens with the dialog, and the layout is not resized around it.
        if (window != null)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.show();
    }

    private void createFolder(String name)
    {
        // One toast is built up front and reused for either error message.
        Toast toast = Toast.makeText(getActivity().getApplicationContext(), "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (TextUtils.isEmpty(name))
        {
            return;
        }
        // For example "a/b" or "notes?" is rejected with the invalid-name message.
        if (!isValidName(name))
        {
            toast.setText(getActivity().getString(StringIds.errorInvalidName));
            toast.show();
            return;
        }
        File newFolder = new File(currentDir, name);
        // An existing, visible folder of that name is simply entered; an existing hidden one
        // reaches mkdirs, which fails because it exists, and shows the create error.
        if (newFolder.exists() && newFolder.isDirectory() && !newFolder.isHidden())
        {
            currentDir = newFolder;
            refreshList();
            return;
        }
        if (newFolder.mkdirs())
        {
            currentDir = newFolder;
            refreshList();
        } else
        {
            toast.setText(getActivity().getString(StringIds.errorCreateFolder));
            toast.show();
        }
    }

    private boolean isValidName(String name)
    {
        if (TextUtils.isEmpty(name))
        {
            return true;
        }
        // A name is rejected if it contains any of these characters; "my.notes" passes and "a:b"
        // fails.
        String[] invalidChars = new String[]{"|", "/", "\\", "?", "*", "<", "\"", ":", ">"};
        for (String c : invalidChars)
        {
            if (name.contains(c))
                return false;
        }
        return true;
    }
}
