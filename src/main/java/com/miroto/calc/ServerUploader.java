/*
 * Provides two Lisp calls over HTTP: one fetches a URL by GET and returns the reply as a string,
 * and the other POSTs a user, password and code as a URL-encoded form and evaluates the reply as
 * an s-expression. evaluate dispatches on the name offset and turns IOException and parse failures
 * into EvaluateException. The two private request helpers share their header setup and close their
 * streams and connection in finally blocks.
 */
package com.miroto.calc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ServerUploader extends FunctionModule {
    public static final ServerUploader SERVERUPLOADER = new ServerUploader(); 
    ServerUploader() {
        super();
    }
    
    // Mentioned names
    static final byte[]_namesArray = new byte [] {
       /* http-load */ //text
        9,104,116,116,112,45,108,111,97,100,
       /* http-upload */ //text
        11,104,116,116,112,45,117,112,108,111,97,100};

    /**
     * Offsets that evaluate matches; the INDEX_ values are positions in table.
     */
    public static final int NAME_HTTP_LOAD = 0;
    public static final int NAME_HTTP_UPLOAD = 10;

    public static final int INDEX_HTTP_LOAD = 0;
    public static final int INDEX_HTTP_UPLOAD = 1;

    // initialize names and table
    public void initializeNames() {
        namesArray = _namesArray;
        namesArrayCount = _namesArray.length;
        table = new ModuleName[] {
              new ModuleName(NAME_HTTP_LOAD),
              new ModuleName(NAME_HTTP_UPLOAD)
        };
        namesCount = table.length;
    }
    
    protected String getModuleClassName() {
        return "ServerUploader";
    }

    public LispObject evaluate(ModuleName name, FunctorList call) throws EvaluateException {
        /*
         * 0 HTTP-LOAD, arg"url" -> string "reply" returns text reply from server
         * 10 HTTP-UPLOAD, arg"url", arg"usr", arg"pwd", arg"data" -> server reply
         * parsed and evaluated as an s-expression
         */
        LispObject result = LispObject.NIL;
        // Any IOException from either request becomes an EvaluateException carrying its message.
        try {
            switch (name.offset) {
            case NAME_HTTP_LOAD:
                return new StringAtom(processGetRequest(call.getString1()));
            case NAME_HTTP_UPLOAD:
                try {
                    String s = processPostRequest(call.getString1(), call.getString2(), call.getString3(), call.getString(4));
                    // The reply text is parsed and evaluated, so the server's answer runs as Lisp
                    // code.
                    return LispObject.parseSExp(s).evaluateSExp();
                } catch (ParseException exc) {
                    throw new EvaluateException("Can't parse server reply: " + exc.getMessage());
                }
            }
        } catch (IOException exc) {
            throw new EvaluateException("Error processing HTTP request: " + exc.getMessage());
        }
        // Reached only for an offset that neither case handles.
        return result;
    }

    private static void setConnectionProperties(HttpConnection conn, int contentLength) 
            throws IOException
    {
        CanvasHandler1 canvas = CanvasHandler1.canvasHandler;
        // User-Agent joins the MIDlet's name and version attributes with the platform property, in
        // the form "name version (platform)".
        conn.setRequestProperty("User-Agent", canvas.getAppProperty("MIDlet-Name") + ' ' 
                + canvas.getAppProperty("MIDlet-Version") + 
                " (" + System.getProperty("microedition.platform") + ")");
        conn.setRequestProperty("Content-Language", "en-US");
        // Asks the server to close the connection after replying.
        conn.setRequestProperty("Connection", "close");        
    }
    
    private static String processPostRequest(String url, String user, String password, String code)
            throws IOException {
        HttpConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        StringBuffer buf = new StringBuffer();
        try {
            // The body is built before the connection opens so that Content-Length can be set from
            // its length.
            buf.append("USR=");
            appendUrlEncoded(buf, user);
            buf.append("&PWD=");
            appendUrlEncoded(buf, password);
            buf.append("&CODE=");
            appendUrlEncoded(buf, code);
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod(HttpConnection.POST);
            setConnectionProperties(conn, buf.length());
            conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
            conn.setRequestProperty( "Content-Length", String.valueOf(buf.length()) );
            out = conn.openOutputStream();
            // The body's bytes use the platform's default encoding.
            out.write(buf.toString().getBytes());
            out.close();
            // Set to null so the finally block does not close it a second time.
            out = null;
            
            in = conn.openInputStream();
            // buf is reused to collect the reply.
            buf.setLength(0);
            int ch;
            // Each byte read becomes one char with a value from 0 to 255; no charset decoding
            // takes place.
            while ((ch = in.read()) != -1) {
                buf.append((char) ch);
            }

        } finally {
            // Close failures are printed rather than thrown, so they never replace the request's
            // result or its exception.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
                if (conn != null)
                    conn.close();
            } catch (IOException exc) {
                exc.printStackTrace();
            }
        }
        LispObject.debug("server reply: " + buf.toString());
        return buf.toString();
    }

    private static String processGetRequest(String url) 
    throws IOException
    {
        HttpConnection conn = null;
        InputStream in = null;
        StringBuffer buf = new StringBuffer();
        try {
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod(HttpConnection.GET);
            // No body is sent here, so the length passed is 0.
            setConnectionProperties(conn,buf.length());
            in = conn.openInputStream();
            int ch;
            while ((ch = in.read()) != -1) {
                buf.append((char) ch);
            }
        } finally {
            try {
                if (in != null)
                    in.close();
                if (conn != null)
                    conn.close();
            } catch (IOException exc) {
                exc.printStackTrace();
            }
        }        
        return buf.toString();
    }

    /**
     * Escapes only space, tab, CR, LF, '%', '&', '+' and '='; every other character is appended
     * unchanged.
     */
    private static void appendUrlEncoded(StringBuffer sb, String str) {
        int l = str.length();
        for (int i = 0; i < l; ++i) {
            char ch = str.charAt(i);
            switch (ch) {
            case 32:
            case '\t':
            case 0xd:
            case '\n':
            case '%':
            case '&':
            case '+':
            case '=':
                sb.append('%');
                // Pads to two hex digits: '\n' (10) becomes "%0a" and '&' (38) becomes "%26",
                // since toHexString gives lowercase digits.
                if (ch < 16) {
                    sb.append('0'); 
                }
                sb.append(Integer.toHexString(ch));
                break;
            default:
                sb.append(ch);
                break;
            }
        }
    }

}
