/*
 * Decides whether a distributor ID must be entered before the main menu opens. onCreate wires the
 * two buttons, then checkDistributorID asks the Database helper for a stored ID; if any row
 * exists, it opens MainActivity and finishes. Otherwise the user types an ID, and Save stores it
 * through the same helper and then moves on the same way. Close just finishes.
 */
package com.Belvevel.AmruthPOPS;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import sqliteDatabase.Database;

public class EnterClient extends Activity implements View.OnClickListener{

	Database helper;
	EditText id;
	Button save;
	Button close;
	SQLiteDatabase db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
		super.onCreate(savedInstanceState);
            setContentView(R.layout.selectdistributor);
            helper=new Database(getApplicationContext());
            save=(Button) findViewById(R.id.btn_save);
            close=(Button)findViewById(R.id.btn_close);
    		id = (EditText)findViewById(R.id.et_distributorID);
    		close.setOnClickListener(this);
    		save.setOnClickListener(this);
		// Runs after the listeners are set, so if no ID is stored the screen is already usable.
		// When an ID exists, finish() only marks the activity to end.
		checkDistributorID();
	}
		catch(Exception e){
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	
	public void checkDistributorID(){
		db=helper.getWritableDatabase();
	    Cursor distributorCursor=helper.getDistributorID(db);
		db.close();
	    // Any row count above zero is enough; the stored value itself is never read here.
	    if(distributorCursor.getCount() >0){
	    	Intent Client = new Intent(getApplicationContext(),MainActivity.class);
            startActivity(Client);
            finish();
	    }
	    distributorCursor.close();
	}
	
	
	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.btn_save) {
				// An empty field keeps the user on this screen and moves focus back to it, so no
				// blank ID is written.
				if (id.getText().length() == 0) {
					Toast.makeText(getApplicationContext(),"Enter Distributor", Toast.LENGTH_SHORT).show();
					id.requestFocus();
				} else {
					db = helper.getWritableDatabase();
					long rowId = helper.createDistributorID(id.getText().toString(), db);
					db.close();
					// A negative row id leaves the screen open with no message, so the user can
					// press Save again.
					if (rowId >= 0) {
						Intent Client = new Intent(getApplicationContext(),	MainActivity.class);
						startActivity(Client);
						finish();
					}
				}
			}
			if (v.getId() == R.id.btn_close) {
	             finish();
			}
		} catch (Exception e) {
		}
	}
	
}
