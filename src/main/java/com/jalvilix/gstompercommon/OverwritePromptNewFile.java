/*
 * Turns a path into its overwrite question: "Overwrite existing", the owner's description of the
 * selection, a question mark, a blank line, then the hint formatted with its argument.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;

import com.jalvilix.gstompercommon.filebrowser.PathTransformer;

class OverwritePromptNewFile implements PathTransformer {
	
	final StompHost owner;
	final int[] arr1;
	final int[] arr2;
	final Resources resources;
	
	OverwritePromptNewFile(StompHost owner,
			int[] arr1,
            int[] arr2,
            Resources resources) {
		this.owner = owner;
		this.arr1 = arr1;
		this.arr2 = arr2;
		this.resources = resources;
	}
	
	@Override
	public String transform(String param) {
		// Differs from OverwritePromptReplace only in passing true as the third describeSelection
		// argument.
		return "Overwrite existing " + owner.describeSelection(param, 9, true, true, arr1, arr2) + "?\n\n"
            + resources.getString(StringIds.overwriteHint, resources.getString(StringIds.overwriteHintArg));
	}

}
