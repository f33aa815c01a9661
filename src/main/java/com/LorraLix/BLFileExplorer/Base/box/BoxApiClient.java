/*
 * Builds Box API URLs from a scheme, host, port, entry point and a flat name/value parameter
 * array, sends them with Apache HttpClient and parses the XML replies into DOM Documents. For GET,
 * sendRequest puts the parameters in the query string through buildRequestPath. For POST, it sends
 * them as a UTF-8 form body. Each call creates a new DefaultHttpClient and hands it to
 * setHttpClient before executing. parseResponse reads the whole entity into one string, consumes
 * it and passes it to parseXml. Failures are printed and come back as null instead of exceptions.
 */
package com.LorraLix.BLFileExplorer.Base.box;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import com.LorraLix.BLFileExplorer.Base.cloud.HttpTransport;

public class BoxApiClient extends HttpTransport
{
    /**
     * Read buffer, in characters, for the BufferedReader in parseResponse.
     */
    protected static int bufferSize = 2048;

    public static String buildUrl(String scheme, String server, int port, String requestPath)
    {
		return scheme + "://" + server + ((port == 80) ? "" : ":" + port) + requestPath;
    } 
    
    public static String buildRequestPath(String entryPointAction, String entryPoint, Object[] params)
    {
		String requestPath = entryPointAction;
		try
		{
			// The order is "/api/", then entryPoint, then entryPointAction. Entry point "1.0" with
			// action "/rest" gives "/api/1.0/rest".
			requestPath = URLEncoder.encode("/api/" + entryPoint + requestPath, "UTF-8");
			// URLEncoder does form encoding: it turns "/" into %2F and a space into "+". Undoing
			// both turns "my file" into "my%20file" with the slashes kept. A literal "+" in the
			// input was already encoded as %2B, so the second replace leaves it alone.
			requestPath = requestPath.replace("%2F", "/").replace("+", "%20");
			if (params == null)
				return requestPath;
			if (params.length > 0)
			{
				String paramString = encodeParams(params);
				requestPath += "?" + paramString;
			}
			return requestPath;
		}
		catch (UnsupportedEncodingException exception)
		{
			exception.printStackTrace();
		}
		// Reached only when encoding fails. The return value is then the bare entryPointAction,
		// without the "/api/" prefix.
		return requestPath;
    } 

    /**
     * params alternates names and values, and pairs whose value is null are skipped. For example,
     * {"action","get","file_id",5,"x",null} gives "action=get&file_id=5". An odd length makes
     * params[i + 1] throw ArrayIndexOutOfBoundsException, which is not caught here.
     */
    private static String encodeParams(Object[] params)
    {
		boolean first = true;
		String result = "";
		try
		{
			for (int i = 0; i < params.length; i += 2)
			{
				if (params[(i + 1)] != null)
				{
					if (first)
						first = false;
					else
						result = result + "&";
					// Concatenating with "" turns any value, such as a number, into its string
					// form before encoding.
					result = result + URLEncoder.encode("" + params[i], "UTF-8") + "=" + URLEncoder.encode("" + params[(i + 1)], "UTF-8");
				}
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return result;
    }
    
    /**
     * Returns null for null or empty input and for any parse failure.
     */
    public static Document parseXml(String xml)
    {
        Document doc = null;
        if (xml != null && xml.length() > 0)
        {
            try
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                if (factory != null)
                {
                	factory.setNamespaceAware(true);
                	// Keep external entities out of parsed server responses
                	try
                	{
                		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                	}
                	catch (ParserConfigurationException e)
                	{
                		// the parser does not support these features
                	}
                	DocumentBuilder db = factory.newDocumentBuilder();
                    if (db != null)
                    	doc = db.parse(new ByteArrayInputStream(xml.getBytes()));
                }
            }
            catch (ParserConfigurationException e)
            {
            	e.printStackTrace();
            }
            catch (SAXException e)
            {
            	e.printStackTrace();
            }
            catch (IOException e)
            {
            	e.printStackTrace();
            }
        }
        return doc;
    } 
    
    /**
     * Returns null when the response is null, has no entity, or its body is empty or not
     * well-formed XML.
     */
    public static Document parseResponse(HttpResponse response)
    {
        Document doc = null;
        if (response != null)
        {
            try
            {
            	String responseString = "";
            	HttpEntity entity = response.getEntity();
            	if (entity != null)
            	{
                	// No charset is given, so the body is decoded with the platform default.
                	BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()), bufferSize);
                	String line;
                	try
                	{
                		// readLine drops line terminators, so lines are joined with nothing
                		// between them, and text that spans lines loses its newlines.
                		while ((line = br.readLine()) != null)
                			responseString += line;
                	}
                	finally
                	{
                		// Consuming the content lets the connection be reused, also after a failed read.
                		response.getEntity().consumeContent();
                	}
            	}
            	doc = parseXml(responseString);
            } 
            catch (IOException e)
            {
            	e.printStackTrace();
            } 
        } 
        return doc;
    } 
    
    /**
     * Returns null instead of throwing on any failure, including network errors and bad parameter
     * arrays.
     */
    public final HttpResponse sendRequest(String method, String scheme, String server, int port, String entryPointAction, String entryPoint, Object[] params)
    {
		HttpResponse result = null;
		// Assertions run only with -ea. Without them, any method other than "GET" takes the POST
		// branch.
		assert (method.equals("GET") || method.equals("POST")) : "Only GET and POST supported.";

		try
		{
			HttpUriRequest request = null;
			if (method.equals("GET"))
			{
				String path = buildUrl(scheme, server, port, buildRequestPath(entryPointAction, entryPoint, params));
				request = new HttpGet(path);
			}
			else
			{
				// params is passed as null so the POST URL carries no query string, and the
				// parameters go in the body instead.
				String path = buildUrl(scheme, server, port, buildRequestPath(entryPointAction, entryPoint, null));
				HttpPost httpPost = new HttpPost(path);
				request = httpPost;
                if (params != null && params.length > 0)
                {
                    // When assertions are off, an odd-length array throws
                    // ArrayIndexOutOfBoundsException at params[i + 1]. The outer catch turns that
                    // into a null result.
                    assert (params.length % 2 == 0) : "Params must have an even number of elements.";

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    for (int i = 0; i < params.length; i += 2)
                	{
                		if (params[(i + 1)] != null)
                		{
                            NameValuePair pair = new BasicNameValuePair("" + params[i], "" + params[(i + 1)]);
                            nameValuePairs.add(pair);
                		}
                	}
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                }
			}

			// A fresh client on every call. setHttpClient receives it before execute, so it sees
			// the client that sent this request.
			HttpClient httpClient = new DefaultHttpClient();
			setHttpClient(httpClient);
			result = httpClient.execute(request);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return result;
    }		    
}
