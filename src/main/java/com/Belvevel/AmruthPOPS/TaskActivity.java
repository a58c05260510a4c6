/*
 * Shows a welcome line with the signed-in username in lower case, and lists the tasks held in
 * ClientLogin._task under a header row that cannot be selected. Any failure during setup, such as
 * having no signed-in client, is shown as a toast.
 */
package com.Belvevel.AmruthPOPS;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class TaskActivity extends Activity{
	TextView LuserName;
	ListView taskListView;
	TaskListItemAdapter aa;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.taskactivity);
			LuserName 	  = (TextView) findViewById(R.id.LUserName); 
			taskListView = (ListView ) findViewById(R.id.tasklist);
			LuserName.setText("Welcome: "+ClientLogin.loginClient.getUsername().toLowerCase()+",");
			View v = getLayoutInflater().inflate(R.layout.wholesalelist, null, false);
			taskListView.addHeaderView(v, null, false);
			displayListView();
		}
		catch(Exception e){
			Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	public void displayListView(){
		// ArrayAdapter keeps the list it is given, so the adapter works on the shared
		// ClientLogin._task list itself rather than on a copy.
		aa = new TaskListItemAdapter(this,R.layout.tasklist,ClientLogin._task);
		taskListView.setAdapter(aa);
	}
	
}
