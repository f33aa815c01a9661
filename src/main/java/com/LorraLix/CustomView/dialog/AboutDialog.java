/*
 * Builds and shows an about box: show() asks the subclass's abstract getters for title, icon,
 * message, name, website and email, writes an HTML page with XmlWriter, loads it into a WebView
 * and puts that view in an AlertDialog. The page has five paragraphs in a fixed order: version,
 * message, app name with website, a mail link carrying device details, and a link to more apps.
 * The context given to the constructor is used for strings, the version lookup, the WebView and
 * the builder. The store-button listener also reads it, so it must be non-null before show() runs.
 */
package com.LorraLix.CustomView.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.LorraLix.Common.Library.util.VersionInfo;
import com.LorraLix.Common2.Library.xml.XmlWriter;
import com.LorraLix.CustomView.resource.StringIds;

import java.util.Locale;

public abstract class AboutDialog
{
	/**
	 * Set once by the constructor and read by OpenStoreClickListener, which opens the store page
	 * with it.
	 */
	protected Context context = null;
	
	public AboutDialog( Context context )
	{
		this.context = context;
	}
	
	/**
	 * The address is used both as visible link text and as the mailto target.
	 */
	public abstract String getEmail( );

    public abstract String getName( );

    public abstract String getWebsite( );

    /**
     * The rate button appends this to the store details URL.
     */
    public abstract String getPackageName( );

    public abstract String getTitle( );
    
    public abstract String getMessage( );

    /**
     * 0 means no icon; any other value is passed to setIcon as a resource id.
     */
    public abstract int getIcon( );

	/**
	 * When true, a second button opens the store page for getPackageName().
	 */
	public abstract boolean showRateButton( );
	
	/**
	 * Adds an inline CSS color to the tag just opened. A null or empty color leaves the tag
	 * unstyled, so a call with null does nothing.
	 */
	private static void applyColorStyle( XmlWriter xml, String color ) {
		if ( color != null && color.length() > 0 ) {
			xml.attribute("style", "color:" + color + ";");
		}
	}
	
	/**
	 * Final, so subclasses shape the content only through the getters. Each call creates a new
	 * builder, WebView and page.
	 */
	public final void show( )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		String title = getTitle( );
		
		// A null or empty title leaves the dialog without a title rather than showing a blank one.
		if( title != null && title.length( ) > 0 )
		{
			builder.setTitle( title );
		}
		
		int icon = getIcon( );
		
		if( icon != 0 )
		{
			builder.setIcon( icon );
		}
		
		WebView webView = new WebView( context );
		
		XmlWriter xml = new XmlWriter( );
		xml.beginDocument( );
		xml.startBody( );
		{
			// application version
			
			xml.startTag( "p" );
			{
				xml.startTag( "b" );
				{
					// The color is null, so the version label keeps the page's default color.
					applyColorStyle(xml, null);
					xml.text( context.getString( StringIds.versionLabel ) + " " + VersionInfo.getVersionName( context ) );
				}
				xml.endTag( );
			}
			xml.endTag( );
			
			String message = getMessage( );
			// getMessage must not return null. Each & becomes &amp; before the resource prefix and
			// suffix are added, so those resource strings are not rewritten.
			message = message.replaceAll( "&", "&amp;" );
			message = context.getString( StringIds.messagePrefix ) + " " + message + " " + context.getString( StringIds.messageSuffix );
			
			xml.startTag( "p" );
			{
				applyColorStyle(xml, "#333399");
				xml.text( message );
			}
			xml.endTag( );
			
			String appName = getName();
			String appWebsite = getWebsite();
			
			xml.startTag( "p" );
			{
				xml.startTag( "b" );
				{
					applyColorStyle(xml, "#339933");	
					xml.text( context.getString( StringIds.appHeading ) );
				}
				xml.endTag( );
				
				xml.startTag( "br" );
				xml.text( context.getString( StringIds.appNameLabel ) + " " );
				
				xml.startTag( "span" );
				{
					applyColorStyle(xml, "#339933");						
					xml.text( appName );
				}
				xml.endTag( );
				
				xml.text( context.getString( StringIds.websiteLabel ) + " " );
				
				String websiteUrl = appWebsite;
				
				if(!( websiteUrl.startsWith( "http://" ) || websiteUrl.startsWith( "https://" ) ) )
				{
					websiteUrl = "http://" + websiteUrl;
				}
				
				xml.startTag( "a" );
				{						
					xml.attribute("href", websiteUrl );
					xml.attribute("target", "_blank");						
					xml.text( websiteUrl );
				}
				xml.endTag( );
				xml.endTag( );
				
			}
			xml.endTag( );
			
			String appFullName = getName();
			String appEmail = getEmail();
			
			xml.startTag( "p" );
			{
				xml.startTag( "b" );
				{						
					applyColorStyle(xml, "#339933");	
					xml.text( context.getString( StringIds.contactHeading ) );
				}
				xml.endTag();
				
				String subjectLine = "[" + appFullName + " " + context.getString( StringIds.versionLabel ) + " " + VersionInfo.getVersionName( context ) + "]";
				String deviceLine = "[" + context.getString( StringIds.deviceLabel ) + " " + Build.BRAND + " " + Build.MODEL + "]";
				String languageLine = "[" + context.getString( StringIds.languageLabel ) + " " + Locale.getDefault().getDisplayLanguage() + ", " + Locale.getDefault().getLanguage() + "]";
				String osLine = "[" + context.getString( StringIds.osVersionLabel ) + " " + Build.VERSION.RELEASE + "]";
				
				// The four bracketed lines form the mail body. Each ends in %0D%0A, a
				// percent-encoded CR LF, so each shows on its own line in the mail client.
				String body = subjectLine + "%0D%0A"
						+ deviceLine + "%0D%0A"
						+ languageLine + "%0D%0A"
						+ osLine + "%0D%0A";
				String mailto = "mailto:" + appEmail + "?subject=" + appFullName + " v" + VersionInfo.getVersionName( context ) + "&body=" + body;
				// Only spaces are encoded, each to %20. For example, the subject part "name v"
				// plus the version becomes "name%20v" plus the version.
				mailto = mailto.replaceAll( " ", "%20" );
				
				xml.startTag( "br" );
				{
					xml.text( context.getString( StringIds.emailLabel ) + " " );
					xml.startTag( "a" );
					{						
						xml.attribute("href", mailto );						
						xml.text( appEmail );
					}
					xml.endTag( );
				}
				xml.endTag( );
			}
			xml.endTag( );
			
			String moreAppsUrl = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
			
			xml.startTag( "p" );
			{
				xml.startTag( "b" );
				{						
					applyColorStyle(xml, "#339933");	
					xml.text( context.getString( StringIds.moreAppsHeading ) );
				}
				xml.endTag( );
				
				xml.startTag( "br" );
				{
					xml.text( context.getString( StringIds.moreAppsLabel ) + " " );
					
					if( !( moreAppsUrl.startsWith( "http://" ) || moreAppsUrl.startsWith( "https://" ) ) )
					{
						moreAppsUrl = "http://" + moreAppsUrl;
					}
					
					xml.startTag( "a" );
					{						
						xml.attribute("href",  moreAppsUrl );
						xml.attribute("target", "_blank");						
						xml.text( moreAppsUrl );
					}
					xml.endTag( );
				}
				xml.endTag( );
			}
			xml.endTag( );
		}
		xml.endBody( );
		xml.endDocument( );
		
		// No base or history URL is given; the page is passed as an HTML string in UTF-8.
		webView.loadDataWithBaseURL( null, xml.getXml(), "text/html", "UTF-8", null );
		
		builder.setView( webView );
		builder.setCancelable( true );
		// The close button dismisses the dialog; the rate button is added only when
		// showRateButton() returns true.
		builder.setPositiveButton( StringIds.closeButton, 
				  new DismissClickListener( this ) );
		if ( showRateButton() ) {
			builder.setNegativeButton( StringIds.rateButton, 
					   new OpenStoreClickListener( this ) );
		}
	    AlertDialog dialog = builder.create();
	    // Touches outside the dialog do not close it, but setCancelable(true) still lets the back
	    // key cancel it.
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.show();
	}
}
