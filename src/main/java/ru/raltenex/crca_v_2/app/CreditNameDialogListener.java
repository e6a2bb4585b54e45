/*
 * Handles the click of the credit name dialog, taking one of three paths by the entered text and
 * the mode: an empty name reopens the dialog, a new credit's name is handed to MainActivity, and
 * an edited name is saved in the database and in the visible list. The floating button's rotation
 * is reset on every path.
 */
package ru.raltenex.crca_v_2.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

/**
 * Click listener of the credit name dialog.
 */
class CreditNameDialogListener implements DialogInterface.OnClickListener {

    final CreditListActivity owner;
    final android.widget.EditText nameInput;
    final int position;
    final String oldName;
    final boolean isEdit;
    final String creditId;

    CreditNameDialogListener(CreditListActivity owner, android.widget.EditText nameInput,
                             int position, String oldName, boolean isEdit, String creditId) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.position = position;
        this.oldName = oldName;
        this.isEdit = isEdit;
        this.creditId = creditId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameInput.getText().toString();
        if (name.equals("")) {
            nameInput.setError("Name Required");
            // Reopens the dialog with the same mode, id, position and old name so the user can try
            // again.
            owner.showSaveDialog(isEdit, creditId, position, oldName);
        } else if (!isEdit) {
            Intent intent = new Intent(owner, MainActivity.class);
            intent.putExtra("creditName", name);
            intent.putExtra("editCredit", "true");
            owner.startActivity(intent);
        } else {
            CreditDatabase.renameCredit(owner.database, name, creditId);
            owner.creditNames.set(position, name);
            owner.adapter.notifyDataSetChanged();
        }
        owner.resetFabRotation();
    }
}
