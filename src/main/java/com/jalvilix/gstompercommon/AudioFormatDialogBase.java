/*
 * Lets a subclass show its own dialog from most of the screen's callbacks and runs the
 * export-format choice. Nearly every override just calls showDialog, with or without the error
 * flag. Subclasses build that dialog in createDialog, and the dialog field stops a second one from
 * being built while it is set. For export types 0 and 6, exportSampleWithParams builds a format
 * dialog with three spinners and a stereo checkbox and hands them to FormatConfirmListener.
 * dispatchFormatAction then routes the confirmed format by export type.
 */
package com.jalvilix.gstompercommon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.util.ExternalStorage;
import com.jalvilix.android.common.util.ProgressDialogHelper;
import com.jalvilix.audio.engine.ExportSettings;

/** This class is the superclass that routes the dialog actions to a single dialog */
@SuppressLint("HandlerLeak")
public abstract class AudioFormatDialogBase extends GstomperDialogs {

	// member data
	//
    Dialog dialog = null;

	// constructor

	/**
	 * This constructor allocates a new {@link AudioFormatDialogBase}. It calls the superclass constructor 
	 * @param activity the activity holding the GUI
	 * @param progressHelper the progress dialog helper
	 */
	public AudioFormatDialogBase(GstomperBaseActivity activity, ProgressDialogHelper progressHelper) {
		super(activity, progressHelper);
	}

	/** 
	 * This method sets the state of the pattern 
	 * @param index the zero-based index
	 * @param state the pattern state
	 */
	@Override
	protected void	setPatternState(int index, boolean state, int type, boolean customState) {
		// Opens the dialog with the error flag set, whatever pattern index or state is passed.
		showDialog(true);
	}

	/**
	 * This method shows the audio format dialog for export types 0 and 6
	 */
	@Override
	protected void exportSampleWithParams(ExportSettings audioFormat, int exportType, boolean cancel, int[] sourceIndices, 
										   int[] trackIndices, int[] voiceIndices, 
										   int selection_C_Gates, boolean selection_D_Enabled, int selection_D_VoiceIndices, 
										   boolean lockAspect) {

		// Only a call that is not cancelled and has export type 0 or 6 builds the format dialog. A
		// cancelled call, or any other type, goes to the else branch.
		if (!cancel && (exportType == 0 || exportType == 6)) {

        	// When storage cannot be written, the info dialog is shown instead and nothing else
        	// happens.
        	if (!ExternalStorage.isExternalStorageWritable(activity2)) {
        		showInfoDialog();
        	} else {
        		Resources res = getResources();

        		// export type 6 offers a reduced set of formats
        		boolean editorExport = exportType == 6;
        		// label picks the editor wording for the info text and the dialog title.
        		boolean label = editorExport || exportType == 5;

        		// When checkAvailability returns false, no dialog is shown.
        		if (checkAvailability(label, editorExport)) {

	        		// A missing format becomes 44100 Hz, 8 bits and two channels. Below, only the
	        		// channel count feeds a widget, through the stereo checkbox, because the
	        		// spinners start at fixed indices.
	        		if (audioFormat == null) {
	        			audioFormat = new ExportSettings();
	        			audioFormat.sampleRate = 44100;
	        			audioFormat.bitsPerSample = 8;
	        			audioFormat.channels = 2;
					}

					LayoutInflater li = LayoutInflater.from(activity2);
					View view = li.inflate(LayoutIds.export_format_dialog, null);

		            // Both lists run from the highest rate down. The preselected index points at
		            // 44100Hz in each: index 1 of four for the editor, index 4 of seven otherwise.
		            String[] sampleRate = new String[editorExport ? 4 : 7];
		            int sampleRateIndex = editorExport ? 1 : 4;

		            if (editorExport) {
			            sampleRate[0] = "48000Hz";
			            sampleRate[1] = "44100Hz";
			            sampleRate[2] = "32000Hz";
			            sampleRate[3] = "22050Hz";
		            } else {
			            sampleRate[0] = "96000Hz";
			            sampleRate[1] = "88200Hz";
			            sampleRate[2] = "64000Hz";
			            sampleRate[3] = "48000Hz";
			            sampleRate[4] = "44100Hz";
			            sampleRate[5] = "32000Hz";
			            sampleRate[6] = "22050Hz";
		            }

		            Spinner snR = (Spinner) view.findViewById(ViewIds.sample_rate_spinner);
		
		            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity2,
		            		android.R.layout.simple_spinner_item, sampleRate);
		
		            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		            snR.setAdapter(spinnerArrayAdapter);
		            // SpinnerChangeListener snaps any other position back to this index and opens
		            // the dialog. The setSelection call just below uses that same index, so it
		            // does not trigger a reset.
		            snR.setOnItemSelectedListener(new SpinnerChangeListener(this, sampleRateIndex, snR));
		            snR.setSelection(sampleRateIndex);

		            String[] bitsPerSample = new String[editorExport ? 2 : 4];
		            // Index 1 of the two-entry editor list and index 3 of the four-entry list both
		            // select "8bit".
		            int bitsPerSampleIndex = editorExport ? 1 : 3;

		            if (editorExport) {
		            	bitsPerSample[0] = "16bit";
		            	bitsPerSample[1] = "8bit";
		            } else {
		            	bitsPerSample[0] = "32bit(float)";
		            	bitsPerSample[1] = "24bit";
		            	bitsPerSample[2] = "16bit";
		            	bitsPerSample[3] = "8bit";
		            }

		            Spinner snB = (Spinner) view.findViewById(ViewIds.bit_depth_spinner);
		
		            ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(activity2,
		            		android.R.layout.simple_spinner_item, bitsPerSample);
		
		            spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		            snB.setAdapter(spinnerArrayAdapter2);
		            snB.setOnItemSelectedListener(new SpinnerRevertListener(this, bitsPerSampleIndex, snB));
		            snB.setSelection(bitsPerSampleIndex);

		            // A channel count of -1 is treated as stereo, so the checkbox starts checked
		            // in that case.
		            if (audioFormat.channels == -1) {
		            	audioFormat.channels = 2;
		            }

	        		CheckBox cbA = (CheckBox) view.findViewById(ViewIds.stereo_checkbox);
		            // The box is checked only for exactly two channels. Any other count, such as
		            // 1, leaves it clear.
		            cbA.setChecked(audioFormat.channels == 2);

		            Spinner sn = (Spinner) view.findViewById(ViewIds.post_processing_spinner);

		            String[] channels = new String[3];

		            channels[0] = res.getString(StringIds.post_processing_first);
				    channels[1] = res.getString(StringIds.post_processing_second);
				    channels[2] = res.getString(StringIds.post_processing_third);

		            TextView tvE = (TextView) view.findViewById(ViewIds.format_info_text);
		            
		            tvE.setText(res.getString(StringIds.format_info_template,
		            		res.getString(label ? StringIds.export_target_editor : StringIds.export_target_default)));

		            ArrayAdapter<String> spinnerArrayAdapter3 = new ArrayAdapter<String>(activity2,
		            		android.R.layout.simple_spinner_item, channels);

		            spinnerArrayAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		            sn.setAdapter(spinnerArrayAdapter3);
		            
		            // A postProcessing of -1 takes the default for the export type. The result is
		            // used directly as a spinner position, so it must lie from 0 to 2 to match the
		            // three entries.
		            if (audioFormat.postProcessing == -1) {
		            	audioFormat.postProcessing = getDefaultPostProcessing(exportType);
		            }

		            sn.setSelection(audioFormat.postProcessing);

		            (new MessageDialogBuilder(activity2)
		                .setTitle(res.getString(StringIds.export_title_template,
		                		res.getString(label ? StringIds.export_title_editor : StringIds.export_title_default)))
		                .setView(view)
		                .setPositiveButton(res.getString(StringIds.positive_button_label), new FormatConfirmListener(this, bitsPerSample,
		                		snB, audioFormat, sampleRate, snR, cbA, sn, exportType, cancel, trackIndices,
		                		voiceIndices, selection_C_Gates, selection_D_Enabled, selection_D_VoiceIndices))
		                .setNegativeButton(res.getString(StringIds.negative_button_label), CANCEL_LISTENER)
		            ).show();
        		}
        	}
		} else {
			// Cancelled calls and other export types just open the dialog without the error flag.
			getDialogScaleX();
		}
	}

    /**
     * Dispatches the confirmed audio format to the action of the export type
     */
    void dispatchFormatAction(ExportSettings format, int exportType, boolean cancel, int[] trackIndices, int[] voiceIndices, 
    						   int selection_C_Gates, boolean selection_D_Enabled, int selection_D_VoiceIndices) {
        // Type 0 passes the confirmed format, tracks, voices and selection D values on to
        // exportWithOptions. Type 6 calls pauseSampleEditor without any of them. Every other type
        // does nothing.
        switch (exportType) {
		case 0:
			exportWithOptions(format, cancel, trackIndices, voiceIndices, selection_D_Enabled, selection_D_VoiceIndices);
			break;
		case 6:
			pauseSampleEditor();
			break;
		default:
			break;
		}
    }

	/**
	 * This and the similar overrides below ignore their arguments and open the dialog without the
	 * error flag. clearPatternSlot, clearPattern, setPatternState and setEditMode pass true
	 * instead.
	 */
	@Override
	protected void setSoundValue(int soundIndex, int param) {
		getDialogScaleX();
	}

	@Override
	protected void refreshDisplay() {
		getDialogScaleX();
	}

	@Override
	protected void onPauseUi() {
		getDialogScaleX();
	}

	@Override
	protected void onStopUi() {
		getDialogScaleX();
	}

	@Override
	protected void onStartUi() {
		getDialogScaleX();
	}

	@Override
	protected void clearPatternSlot(int index) {
		showDialog(true);
	}

	@Override
	protected void clearPattern(int patternType) {
        showDialog(true);
	}

	@Override
	protected void selectPattern(int patternType) {
		getDialogScaleX();
	}

	@Override
	protected void onResumeUi() {
		getDialogScaleX();
	}

	@Override
    protected void applySelection(boolean byName, int[] firstIndices, int[] secondIndices) {
    	getDialogScaleX();
    }

	@Override
	protected void onRecordStop() {
		getDialogScaleX();
	}

	@Override
	protected void saveInstantRecording(int stopReason) {
		getDialogScaleX();
	}

	@Override
	protected void setPatternIndex(int displayedPage, int selectedPage, boolean displaySelected) {
		getDialogScaleX();
	}

	@Override
	protected void onDestroyUi() {
		getDialogScaleX();
	}

	@Override
	void exportSelectedTracks(String prefix, String extension, int[] tracks) {
		getDialogScaleX();
	}
	
	/**
	 * This method shows the dialog without the error state
	 */
	public final void getDialogScaleX() {
    	// Every call with showError false goes through here, including the one from
    	// SpinnerChangeListener when a sample rate is changed.
    	showDialog(false);
	}
	
    /**
     * This method shows the dialog unless one is already shown
     * @param showError passed on to {@link #createDialog(boolean)}
     */
    public void showDialog(boolean showError) {
    	
    	// While the field holds a dialog, the call returns without building another, so repeated
    	// callbacks do not stack dialogs.
    	if (dialog == null) {
            Dialog dialog = createDialog(showError);
            // The field is set before the dismiss listener is attached and show() is called, so
            // any later call already sees a dialog.
            this.dialog = dialog;
            dialog.setOnDismissListener(new DismissClearListener2(this));
            dialog.show();
        }
    }

    @Override
    public void setEditMode(boolean isEdit) {
    	// A switch of edit mode opens the dialog with the error flag, whatever isEdit is.
    	showDialog(true);
    }

    /**
     * This method creates the specific dialog for this class
     * @param visible the flag given to {@link #showDialog(boolean)}
     * @return the newly built dialog
     */
    protected abstract Dialog createDialog(boolean visible);

	@Override
	protected void onSampleStop() {
		getDialogScaleX();
	}

	@Override
	protected void onSampleStart() {
		getDialogScaleX();
	}
}
