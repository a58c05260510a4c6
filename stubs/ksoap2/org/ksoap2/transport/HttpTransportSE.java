// Stand-in for ksoap2's HttpTransportSE (ksoap2 is on no registry here): posts the envelope to
// the service over HttpURLConnection and parses the answer with the platform's XmlPull parser.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Posts the written envelope and lets the envelope parse the reply, from the error stream on
 * status 400 or above.
 */
public class HttpTransportSE {

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        // A plain SoapEnvelope fails this cast, unlike ksoap2, whose transport writes any
        // SoapEnvelope.
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        HttpURLConnection con = (HttpURLConnection) new java.net.URL(url).openConnection();
        try {
            con.setDoOutput(true);
            con.setConnectTimeout(20000);
            con.setReadTimeout(20000);
            con.setRequestMethod("POST");
            con.setRequestProperty("SOAPAction", soapAction);
            con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            Writer out = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
            XmlSerializer xs = factory.newSerializer();
            xs.setOutput(out);
            xs.startDocument("UTF-8", null);
            env.write(xs);
            xs.endDocument();
            out.close();
            InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + con.getResponseCode() + " from " + url);
            }
            try {
                XmlPullParser xp = factory.newPullParser();
                xp.setInput(in, "UTF-8");
                env.parse(xp);
            } finally {
                in.close();
            }
        } finally {
            con.disconnect();
        }
    }
}
