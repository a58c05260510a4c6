// Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is on no registry here): writes the
// request object as a SOAP body and reads the answer's body element back into a SoapObject.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Parameters go out in the request's namespace, as an ASP.NET .asmx service reads them. */
    public boolean dotNet;

    private SoapObject bodyOut;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    public void write(XmlSerializer xs) throws IOException {
        xs.setPrefix("soap", ENV);
        xs.startTag(ENV, "Envelope");
        xs.startTag(ENV, "Body");
        String ns = bodyOut.getNamespace();
        xs.setPrefix("", ns);
        xs.startTag(ns, bodyOut.getName());
        for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
            String tagNs = dotNet ? ns : "";
            xs.startTag(tagNs, bodyOut.getPropertyName(i));
            Object value = bodyOut.getProperty(i);
            xs.text(value == null ? "" : value.toString());
            xs.endTag(tagNs, bodyOut.getPropertyName(i));
        }
        xs.endTag(ns, bodyOut.getName());
        xs.endTag(ENV, "Body");
        xs.endTag(ENV, "Envelope");
    }

    /** Reads Envelope/Body/answer; each child of the answer becomes a text property. */
    public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
        xp.nextTag();
        xp.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (xp.nextTag() == XmlPullParser.START_TAG && !"Body".equals(xp.getName())) {
            skip(xp);
        }
        xp.require(XmlPullParser.START_TAG, ENV, "Body");
        xp.nextTag();
        SoapObject answer = new SoapObject(xp.getNamespace(), xp.getName());
        // Throws on a Fault, unlike ksoap2, which stores a SoapFault in bodyIn.
        if ("Fault".equals(xp.getName())) {
            throw new XmlPullParserException("SOAP fault from the service");
        }
        while (xp.nextTag() == XmlPullParser.START_TAG) {
            String name = xp.getName();
            // nextText fails on nested elements, unlike ksoap2, which reads them as nested
            // SoapObjects.
            answer.addProperty(name, xp.nextText());
        }
        bodyIn = answer;
    }

    private static void skip(XmlPullParser xp) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = xp.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }
}
