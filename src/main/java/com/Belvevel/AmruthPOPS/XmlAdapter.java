/*
 * Serializes flat values into an XML string. A Tag root holds table_count repeated TABLE_NAME
 * elements, and each of these has one child per field name. The static table_count must be set
 * before writeXml is called. fieldValues is read in order across all rows, so it needs at least
 * table_count × TABLE_FIELDS.length entries. For example, with 2 rows and 3 fields, values 0–2
 * fill the first row and 3–5 fill the second.
 */
package com.Belvevel.AmruthPOPS;

import android.content.Context;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class XmlAdapter {
	
	public static int table_count;
	public String writeXml(String Tag, String TABLE_NAME, String[] TABLE_FIELDS, String[] fieldValues)
	{
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		int i=0, j=0,k=0;
		try {

			serializer.setOutput(writer);
			// The declaration uses UTF-8 and standalone="yes".
			serializer.startDocument("UTF-8", true);
			
			
			Log.e("tb_count", Integer.toString(table_count));
			serializer.startTag("", Tag);
			Log.e("d", "1");
			for(i=0;i<table_count;i++)
			{
				serializer.startTag("", TABLE_NAME);
				Log.e("tableName", TABLE_NAME);

			for (j = 0; j < TABLE_FIELDS.length; j++) {				
					
					Log.e("Field", TABLE_FIELDS[j]);
					serializer.startTag("", TABLE_FIELDS[j]);
					Log.e("TEXT", fieldValues[k]);
					serializer.text(fieldValues[k]);
					serializer.endTag("", TABLE_FIELDS[j]);
					Log.e("Field", TABLE_FIELDS[j]);
					// k continues across rows and is never reset per row.
					k++;

				}
			
				serializer.endTag("", TABLE_NAME);
				Log.e("tableName", "tableName");
			}
			

			serializer.endTag("", Tag);
			Log.e("d", "6");
			serializer.endDocument();

			String data = writer.toString();
			Log.e("DataXML", data);
			return data;
		} catch (Exception e) {
			
			Toast.makeText(GetApplicationContext(), j,
                    Toast.LENGTH_LONG).show();
			// Any serialization failure reaches the caller wrapped in a RuntimeException.
			throw new RuntimeException(e);
		}

	}
	private Context GetApplicationContext() {
		
		return null;
	}
	
	
}
