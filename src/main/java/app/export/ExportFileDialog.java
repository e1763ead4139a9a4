/*
 * Asks the user for a file name, extension and save folder, then passes the full path, with an
 * optional title, author and note, to an OnExportListener. showExportDialog and showWithMetaInfo
 * put the options into fragment arguments, close any dialog already shown under the same tag, and
 * show a new one. onCreate checks the extension and picks the folder. Under scoped storage that is
 * a media folder chosen by file type; otherwise it is a remembered folder or the storage root.
 * onCreateView binds the views and makes the name unused, onViewCreated fills the fields and
 * attaches listeners, and Save stores the folder and calls the listener.
 */
package app.export;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.Locale;

import resid.ExplorerDialog;
import util.AppFlags;
import app.util.FileUtils;

public class ExportFileDialog extends DialogFragment {

	public static File externalRoot;
	/**
	 * Static, so every instance shares it. The non-scoped branch of onCreate adds a trailing
	 * slash. restoreFields, onDirectoryPicked and exportFile strip this prefix, or join it back,
	 * to show folders relative to the storage root.
	 */
	private static String rootPath;
	static
	{
		externalRoot = Environment.getExternalStorageDirectory();
		rootPath = externalRoot.getAbsolutePath();
	}

	private SharedPreferences prefs;
	private String prefKeyPrefix;
	private OnExportListener listener;
	private EditText fileNameEdit;
	private TextView extensionView;
	private TextView dirPathView;
	private Button chooseDirButton;
	private TextView cancelButton;
	private TextView saveButton;

	private boolean metaInfo;
	private LinearLayout metaLayout;
	private TextView metaToggle;
	private EditText titleEdit;
	private EditText authorEdit;
	private EditText noteEdit;
	/**
	 * After onCreate, extension is lower-case and starts with a dot, and saveDirPath ends with a
	 * slash; later methods build paths on both.
	 */
	private String extension;
	private String saveDirPath;
	private String fileName;

	public ExportFileDialog() {
	}

	public interface OnExportListener {
		void onExport(ParcelableSettings fileSettings);
	}

	/**
	 * Closes the dialog only while the fragment is added, so calling it after the fragment is
	 * detached does nothing.
	 */
	@Override
	public void dismiss() {
		if (isAdded())
			super.dismiss();
	}

	public void setListener(OnExportListener customListener) {
		listener = customListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getActivity().getSharedPreferences(
				getActivity().getPackageName(),
				Context.MODE_PRIVATE);
		Bundle args = getArguments();

		// A missing or blank extension closes the dialog and returns before extension and
		// saveDirPath are set.
		String fileExt = args.getString("ARG_FORMAT");
		if (fileExt == null || TextUtils.isEmpty(fileExt.trim())) {
			dismiss();
			return;
		}
		// A one-character value such as "." or "x" is rejected the same way.
		if (fileExt.length() <= 1) {
			dismiss();
			return;
		}

		String saveDirName = args.getString("ARG_SAVE_DIR_NAME");
		if (saveDirName == null || saveDirName.trim().length() == 0) {
			saveDirName = "";
		}

		// For example, "PNG" becomes ".png" and ".MP3" becomes ".mp3".
		String periodExt = fileExt.toLowerCase();
		if (!periodExt.startsWith(".")) {
			periodExt = '.' + periodExt;
		}
		extension = periodExt;

		if (AppFlags.isScopedStorage()) {
			int mediaType = FileUtils.getMediaType(extension);
			// ".3gp" always goes to Movies, whatever getMediaType returned. Types other than
			// audio, video and image fall back to Pictures.
			if (".3gp".equalsIgnoreCase(extension)) {
				mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
			}
			String mediaDirName;
			switch (mediaType) {
				case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
					mediaDirName = Environment.DIRECTORY_MUSIC;
					break;
				case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
					mediaDirName = Environment.DIRECTORY_MOVIES;
					break;
				case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
					mediaDirName = Environment.DIRECTORY_PICTURES;
					break;
				default:
					mediaDirName = Environment.DIRECTORY_PICTURES;
			}
			// Example: an audio type with the save dir name "Rec" gives externalRoot/Music/Rec,
			// and a blank name leaves externalRoot/Music.
			saveDirPath = new File(externalRoot, mediaDirName).toString();
			if (!TextUtils.isEmpty(saveDirName.trim()))
				saveDirPath = new File(saveDirPath, saveDirName).toString();
		}
		else {
			rootPath = externalRoot.getAbsolutePath();
			if (!rootPath.endsWith("/"))
				rootPath += "/";

			// The preference key is the tag plus "PREF_DIR_PATH". An underscore goes between them
			// only if saveDirPath is already non-empty at this point. exportFile writes the same
			// key.
			prefKeyPrefix = args.getString("ARG_SAVE_DIR_TAG");
			if (!TextUtils.isEmpty(saveDirPath))
				prefKeyPrefix += '_';
			String prefSaveDirPath = prefs.getString(prefKeyPrefix + "PREF_DIR_PATH", "");
			// The remembered folder is used only if ensureDirectory accepts it. Otherwise the
			// folder is rootPath plus the save dir name.
			if (ensureDirectory(prefSaveDirPath)) {
				saveDirPath = new File(prefSaveDirPath).getAbsolutePath();
			}
			else {
				saveDirPath = rootPath;
				if (!TextUtils.isEmpty(saveDirName.trim()))
					saveDirPath = new File(saveDirPath, saveDirName).toString();
			}
		}

		fileName = args.getString("ARG_DEFAULT_PREFIX");
		if (TextUtils.isEmpty(fileName)) fileName = "" + (new java.util.Date()).getTime();
		// With no prefix the name is the current time in milliseconds. Each of \ / : * ? # " < > |
		// then becomes an underscore, so "a/b:c" gives "a_b_c".
		fileName = fileName.replaceAll("[\\\\/:*?#\"<>|]", "_");

		if (!saveDirPath.endsWith("/"))
			saveDirPath += "/";
		// This only controls whether the metadata toggle is shown; the title, author and note
		// fields are read on save either way.
		metaInfo = args.getBoolean("ARG_META_INFO");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// requestFeature must run before the window has content, so it is called on the newly
		// created dialog.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window win = dialog.getWindow();
		if (win != null)
			win.requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(DrawableIds.exportFileDialog, container, false);
		fileNameEdit = view.findViewById(ResourceIds.fileNameEdit);
		extensionView = view.findViewById(ResourceIds.extensionText);
		dirPathView = view.findViewById(ResourceIds.dirPathText);
		chooseDirButton = view.findViewById(ResourceIds.chooseDirButton);
		cancelButton = view.findViewById(ResourceIds.cancelButton);
		saveButton = view.findViewById(ResourceIds.saveButton);

		metaLayout = view.findViewById(ResourceIds.metaLayout);
		metaToggle = view.findViewById(ResourceIds.metaToggle);
		noteEdit = view.findViewById(ResourceIds.noteEdit);
		authorEdit = view.findViewById(ResourceIds.authorEdit);
		titleEdit = view.findViewById(ResourceIds.titleEdit);
		// Tapping the toggle shows the metadata fields and hides the toggle for good.
		metaToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				metaLayout.setVisibility(View.VISIBLE);
				metaToggle.setVisibility(View.GONE);
			}
		});
		metaLayout.setVisibility(View.GONE);
		metaToggle.setVisibility(metaInfo ? View.VISIBLE : View.GONE);
		// This runs before restoreFields copies fileName into the edit box, so the box shows the
		// unused name.
		makeFileNameUnique();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		Window win = getDialog().getWindow();
		if (win != null)
			win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		restoreFields();
	}

	private void attachListeners() {
		chooseDirButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Under scoped storage the folder cannot be changed here. This only shows the
				// current folder in an info dialog, whose button just closes it.
				if (AppFlags.isScopedStorage()) {
					AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
							.setTitle(StringIds.dirInfoTitle);
					String msg = getString(StringIds.dirInfoMessage, dirPathView.getText());
					b.setMessage(msg)
											.setPositiveButton(StringIds.dirInfoButton, new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
												}
											}).create().show();
				}
				else {
					// Otherwise a directory browser opens, and the chosen folder goes to
					// onDirectoryPicked.
					ExplorerDialog.show(getFragmentManager(), null, 0,
							new ExplorerDialog.OnDirectorySelectedListener() {

								@Override
								public void onDirectorySelected(File dir) {
									onDirectoryPicked(dir);
								}
							});
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exportFile();
			}
		});
	}

	private void exportFile() {
		// The name is read again and cleaned the same way as in onCreate, because the user may
		// have edited it.
		fileName = fileNameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(fileName)) {
			long time = (new java.util.Date()).getTime();
			fileName = "" + time;
		}
		fileName = fileName.replaceAll("[\\\\/:*?#\"<>|]", "_");
		extension = extensionView.getText().toString().toLowerCase().trim();

		// A folder under rootPath is rebuilt from the shown path, and only text starting with "/"
		// is joined. For example, "/Music/" gives rootPath + "Music/". Any other text falls back to
		// rootPath. A folder outside rootPath is kept as it is.
		if (!AppFlags.isScopedStorage() && saveDirPath.startsWith(rootPath)) {
			saveDirPath = rootPath;
			String dirPath = dirPathView.getText().toString();
			if (!TextUtils.isEmpty(dirPath) && dirPath.startsWith("/")) {
				dirPath = dirPath.substring(1);
				saveDirPath += dirPath;
			}
		}

		// A shown path such as "/Music" is rebuilt without a trailing slash, which this adds back
		// before the value is stored.
		if (!saveDirPath.endsWith("/"))
			saveDirPath += "/";
		// commit writes synchronously to the key that the non-scoped branch of onCreate reads, so
		// the next dialog with that key opens in this folder.
		prefs.edit().putString(prefKeyPrefix + "PREF_DIR_PATH", saveDirPath).commit();

		// Example: "/storage/emulated/0/Music/" with "rec1" and ".mp3" gives
		// "/storage/emulated/0/Music/rec1.mp3". The last argument is just "rec1.mp3".
		String saveFilePath = new File(saveDirPath, fileName + extension).toString();
		ParcelableSettings ps = new ParcelableSettings(saveFilePath,
				titleEdit.getText().toString(),
				authorEdit.getText().toString(),
				noteEdit.getText().toString(),
				fileName + extension);
		// Without a listener the dialog still closes, but nothing receives the settings.
		if (listener != null)
			listener.onExport(ps);
		dismiss();
	}

	public static ExportFileDialog showWithMetaInfo(FragmentManager fm, String saveDirName,
			String saveDirTag, String defaultPrefix, String fileExt,
			int themeResId, OnExportListener listener) {

		return showExportDialog(fm, saveDirName, saveDirTag, defaultPrefix,
				fileExt, themeResId, true, listener);
	}

	public static ExportFileDialog showExportDialog(FragmentManager fm, String saveDirName,
			String saveDirTag, String defaultPrefix, String fileExt, int themeResId,
			boolean metaInfo, OnExportListener listener) {

		ExportFileDialog exportDlg = newInstance(saveDirName, saveDirTag, defaultPrefix,
				fileExt, themeResId, metaInfo, listener);
		// Any dialog already shown under this tag is closed first, so the new one replaces it.
		dismissExistingDialog(fm, "ExportFileDialog");
		exportDlg.show(fm, "ExportFileDialog");
		return exportDlg;
	}

	private static ExportFileDialog newInstance(String saveDirName, String saveDirTag,
			String defaultPrefix, String fileExt, int themeResId, boolean metaInfo,
			OnExportListener listener) {
		ExportFileDialog dialog = new ExportFileDialog();
		Bundle args = new Bundle();
		args.putString("ARG_SAVE_DIR_NAME", saveDirName);
		args.putString("ARG_SAVE_DIR_TAG", saveDirTag);

		args.putString("ARG_DEFAULT_PREFIX", defaultPrefix);
		args.putString("ARG_FORMAT", fileExt);
		args.putBoolean("ARG_META_INFO", metaInfo);
		dialog.setArguments(args);
		dialog.setListener(listener);

		// A theme id of zero selects ColorIds.defaultDialogTheme.
		if (themeResId == 0)
			themeResId = ColorIds.defaultDialogTheme;
		dialog.setStyle(STYLE_NO_TITLE, themeResId);
		return dialog;
	}

	private static void dismissExistingDialog(FragmentManager fm, String tag) {
		//Dismiss any existing fragment with same tag.
		Fragment prev = fm.findFragmentByTag(tag);
		// The old dialog is dismissed and also removed in its own transaction before the new one
		// is shown under the same tag.
		if (prev != null) {
			((DialogFragment) prev).dismiss();
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(prev).commit();
		}
	}

	private void restoreFields() {
		//Show the directory relative to the storage root.
		String dirPath = saveDirPath;
		// Example: with rootPath "/storage/emulated/0/", saveDirPath "/storage/emulated/0/Music/"
		// is shown as "/Music/", which exportFile joins back into the full path. Folders outside
		// the root stay absolute.
		if (!AppFlags.isScopedStorage() && dirPath.startsWith(rootPath)) {
			dirPath = dirPath.substring(rootPath.length());
			if (!dirPath.startsWith("/"))
				dirPath = "/" + dirPath;
		}
		dirPathView.setText(FileUtils.toDisplayPath(getActivity(), dirPath));
		extensionView.setText(extension);
		fileNameEdit.setText(fileName);
		attachListeners();
	}

	private void onDirectoryPicked(File dir) {
		// The chosen folder is stored as an absolute path with a trailing slash, and it is shown
		// in the same relative form as restoreFields uses.
		saveDirPath = dir.getAbsolutePath();
		if (!saveDirPath.endsWith("/"))
			saveDirPath += "/";
		String absPath = saveDirPath;
		if (!AppFlags.isScopedStorage() && absPath.startsWith(rootPath)) {
			absPath = absPath.substring(rootPath.length());
			if (!absPath.startsWith("/"))
				absPath = "/" + absPath;
		}
		dirPathView.setText(FileUtils.toDisplayPath(getActivity(), absPath));
	}

	private void makeFileNameUnique() {
		String fileName = this.fileName;
		String fileExtn = extension;
		String dirPath = saveDirPath;

		String suffix = "";
		int counter = 0;
		// Tries name, name1, name2 and so on until no file with that name exists. If rec.mp3 and
		// rec1.mp3 exist, fileName becomes rec2. The check runs only when the view is created.
		while (new File(dirPath, fileName + suffix + fileExtn).exists()) {
			suffix = String.format(Locale.ENGLISH, "%d", ++counter);
		}
		this.fileName = fileName + suffix;
	}

	private boolean ensureDirectory(String dirPath) {
		// Returns true if mkdirs creates the folder, or if the folder already exists as a
		// non-hidden directory. An empty path, a plain file or a hidden directory gives false.
		if (TextUtils.isEmpty(dirPath)) return false;

		if (new File(dirPath).mkdirs()) return true;
		if (new File(dirPath).exists() && new File(dirPath).isDirectory()) {

			if (!new File(dirPath).isHidden()) return true;
		}
		return false;
	}
}
