/*
 * Game-specific notification logic layered on NotificationAdapter. It maps one-letter push types
 * from the message bundle to fixed notification ids, on/off switches and message text, and keeps
 * all state in the SharedPreferences that subclasses return from getGCMPreferences. Chat pushes
 * are merged into one notification that holds the last five messages, and dismissNotifications
 * empties that buffer as well as cancelling every known id. Constructing any subclass registers it
 * as NotificationAdapter.instance, and the static helpers reach it through getPWInstance, so an
 * instance must exist before they are called. Type matching is case-insensitive, and a null type
 * makes getNotificationId, createMessage and setPostNotificationEnabled throw.
 */
package com.solletro.pool;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.solletro.common.notification.NotificationAdapter;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class PoolAbstractNotificationAdapter extends NotificationAdapter
{
	private static final String CHAT_MESSAGE = "chat_message";
    private static final String CHAT_COUNT = "chat_count";
    /**
     * Upper bound on buffered chat lines; once this many are stored, createMessage drops the
     * oldest before appending.
     */
    private static final int MAX_CHAT_COUNT = 5;
    
    // JSON keys for the type and the text of the notification
    private final static String TYPE_JSON = "t";
    /**
     * This is the same letter as MATCH_TYPE but has a different role: this is a bundle key, while
     * that is a type value.
     */
    private final static String MESSAGE_JSON = "m";
    
    private static final String CHAT_TYPE = "c";
    private static final String MATCH_TYPE = "m";
    private static final String REMINDER_TYPE = "r";
    private static final String TOURNAMENT_TYPE = "t";
    private static final String SPECIAL_TYPE = "s";
    /**
     * Forfeit has no notification id or switch here, so getNotificationId gives 0 for it and
     * isPostNotificationEnabled gives false.
     */
    private static final String FORFEIT_TYPE = "f";
    private static final String LEAGUE_TYPE = "l";
    
    private final static int CHAT_NOTIFICATION_ID = 1000;
    /**
     * Each type gets its own id, 1000 apart: chat 1000, match 2000, reminder 3000, tournament
     * 4000, special 5000 and league 6000.
     */
    private final static int NOTIFICATION_ID_RANGE = 1000;
    private final static int MATCH_NOTIFICATION_ID = CHAT_NOTIFICATION_ID + NOTIFICATION_ID_RANGE;
    private final static int REMINDER_NOTIFICATION_ID = MATCH_NOTIFICATION_ID + NOTIFICATION_ID_RANGE;
    private final static int TOURNAMENT_NOTIFICATION_ID = REMINDER_NOTIFICATION_ID + NOTIFICATION_ID_RANGE;
    private final static int SPECIAL_NOTIFICATION_ID = TOURNAMENT_NOTIFICATION_ID + NOTIFICATION_ID_RANGE;
    private final static int LEAGUE_NOTIFICATION_ID = SPECIAL_NOTIFICATION_ID + NOTIFICATION_ID_RANGE;
    
    // Keys for turning notifications on/off
    private final static String SHOULD_SHOW_CHAT_NOTIFICATIONS = "should_show_chat_notifications";
    /**
     * When reading, the match, tournament, reminder and special types all share this one switch.
     */
    private final static String SHOULD_SHOW_MATCH_NOTIFICATIONS = "should_show_notifications";
    private final static String SHOULD_SHOW_LEAGUE_NOTIFICATIONS = "should_show_league_notifications";
    
    /**
     * Written and read only by the static interval helpers below.
     */
    private final static String MATCH_NOTIFICATION_INTERVAL = "notification_interval";
    
    /**
     * Written by resetNotificationTimer and not read anywhere in this class.
     */
    private final static String LAST_NOTIFICATION = "last_notification";
    
    public PoolAbstractNotificationAdapter()
    {
        // Replaces any adapter registered earlier, so the last one constructed wins.
        NotificationAdapter.instance = this;
    }
    
    private static PoolAbstractNotificationAdapter getPWInstance()
    {
        // Throws ClassCastException if the registered adapter is another NotificationAdapter type,
        // and yields null if none was ever built, which makes callers fail on their next call.
        return (PoolAbstractNotificationAdapter)instance;
    }
        
	@Override
    protected void dismissNotifications( Context context )
    {
        // A null context skips everything and leaves the chat buffer and the notifications as they
        // were.
        if( context != null )
        {
            NotificationManager nm = ( NotificationManager ) context.getSystemService( Context.NOTIFICATION_SERVICE );
            SharedPreferences prefs = getPWInstance().getGCMPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();

            // Clear the chat data
            editor.putString( CHAT_MESSAGE, "" );
            // Resetting the count to zero makes the next chat push start a fresh buffer instead of
            // appending to the old one.
            editor.putInt( PoolAbstractNotificationAdapter.CHAT_COUNT, 0 );

            // Remove the various types of notifications
            nm.cancel( CHAT_NOTIFICATION_ID );
            nm.cancel( MATCH_NOTIFICATION_ID );
            nm.cancel( REMINDER_NOTIFICATION_ID );
            nm.cancel( TOURNAMENT_NOTIFICATION_ID );
            nm.cancel( SPECIAL_NOTIFICATION_ID );
            nm.cancel( LEAGUE_NOTIFICATION_ID );

            //Save the changes in the shared preferences
            editor.commit();
        }        
    }
    
    @Override
    protected String getTitle()
    {
     return ( "Pool Friends" );
    }

    @Override
    protected int getSmallIcon()
    {
     return ( com.solletro.poolbase.R.drawable.notification );
    }
    
    @Override
    public int getNotificationSound()
	{
		return ( com.solletro.poolbase.R.raw.n );
	}
    
    @Override
    protected int getNotificationId( Context context, String notificationType )
    {
        // The match is case-insensitive, so "C" and "c" both map to chat, and any unlisted type
        // gets 0.
        if( notificationType.equalsIgnoreCase( CHAT_TYPE ) )
            return ( CHAT_NOTIFICATION_ID );
        else if( notificationType.equalsIgnoreCase( MATCH_TYPE ) )
            return ( MATCH_NOTIFICATION_ID );
        else if( notificationType.equalsIgnoreCase( REMINDER_TYPE ) )
            return ( REMINDER_NOTIFICATION_ID );
        else if( notificationType.equalsIgnoreCase( TOURNAMENT_TYPE ) )
            return ( TOURNAMENT_NOTIFICATION_ID );
        else if( notificationType.equalsIgnoreCase( SPECIAL_TYPE ) )
            return ( SPECIAL_NOTIFICATION_ID );
        else if( notificationType.equalsIgnoreCase( LEAGUE_TYPE ) )
            return ( LEAGUE_NOTIFICATION_ID );
        else
            return ( 0 );
    }

    @Override
    protected String createMessage( Context context, Bundle extras )
    {
        // The type must be present: a missing "t" key gives null, and the equalsIgnoreCase call
        // below then throws.
        String notificationType = extras.getString(TYPE_JSON);

        SharedPreferences prefs = getGCMPreferences(context);

        String message = extras.getString(MESSAGE_JSON);

        // if its a chat message then buffer up the messages
        SharedPreferences.Editor editor = prefs.edit();

        if( notificationType.equalsIgnoreCase( CHAT_TYPE ) )
        {
            String currMessage = prefs.getString( CHAT_MESSAGE, "" );
            int chatCount = prefs.getInt( CHAT_COUNT, 0 );
            // With chatCount 0 the new message becomes the whole buffer; otherwise it is appended
            // on a new line.
            if( chatCount != 0 )
            {
                if( chatCount == MAX_CHAT_COUNT )
                {
                    // Worked example: the buffer "a\nb\nc\nd\ne" with count 5 is cut after the
                    // first newline to "b\nc\nd\ne" and the count drops to 4. Appending "f" then
                    // gives five lines and a stored count of 5.
                    currMessage = currMessage.substring( currMessage.indexOf( "\n" )+1 );
                    chatCount--;
                }
                currMessage += "\n" + message;
                message = currMessage;
            }
            // For chat the returned text is the whole buffer, so the notification shows every
            // buffered line. Other types return the pushed text and leave the buffer untouched.
            editor.putString( CHAT_MESSAGE, message );
            editor.putInt( CHAT_COUNT, chatCount+1 );
            editor.commit();
        }
        
        return ( message );
    }

	@Override
	protected boolean isPostNotificationEnabled(Context context, String notificationType)
	{
		boolean result = false;
		
		// Null or unknown types fall through with result false, while known types default to true
		// until switched off.
		if( notificationType != null )
		{
			SharedPreferences prefs = getGCMPreferences( context );
			if( notificationType.equalsIgnoreCase( CHAT_TYPE ) )
			{
				result = prefs.getBoolean(SHOULD_SHOW_CHAT_NOTIFICATIONS, true);
			}
			else if( notificationType.equalsIgnoreCase( MATCH_TYPE ) )
			{
				result = prefs.getBoolean(SHOULD_SHOW_MATCH_NOTIFICATIONS, true);
			}
			else if( notificationType.equalsIgnoreCase( TOURNAMENT_TYPE ) )
			{
				result = prefs.getBoolean(SHOULD_SHOW_MATCH_NOTIFICATIONS, true);
			}
			else if( notificationType.equalsIgnoreCase( REMINDER_TYPE ) )
			{
				result = prefs.getBoolean(SHOULD_SHOW_MATCH_NOTIFICATIONS, true);
			}
			else if( notificationType.equalsIgnoreCase( SPECIAL_TYPE ) )
			{
				result = prefs.getBoolean(SHOULD_SHOW_MATCH_NOTIFICATIONS, true);
			}
			else if( notificationType.equalsIgnoreCase( LEAGUE_TYPE ) )
			{
				result = prefs.getBoolean(SHOULD_SHOW_LEAGUE_NOTIFICATIONS, true);
			}
		}
		
		return ( result );
	}

	@Override
	protected void setPostNotificationEnabled(Context context, String notificationType, boolean enabled)
	{
		// Reads through the registered instance rather than this object. Tournament, reminder,
		// special and unknown types return before commit, since they have no switch of their own.
		PoolAbstractNotificationAdapter poolNotificationManager = getPWInstance();
       	
       	SharedPreferences prefs = poolNotificationManager.getGCMPreferences( context );
       	SharedPreferences.Editor editor = prefs.edit();

       	if( notificationType.equalsIgnoreCase( CHAT_TYPE ) )
        {
       		editor.putBoolean( SHOULD_SHOW_CHAT_NOTIFICATIONS, enabled );
        }
       	else if( notificationType.equalsIgnoreCase( MATCH_TYPE ) )
       	{
       		editor.putBoolean( SHOULD_SHOW_MATCH_NOTIFICATIONS, enabled );
       	}
       	else if( notificationType.equalsIgnoreCase( LEAGUE_TYPE ) )
       	{
       		editor.putBoolean( SHOULD_SHOW_LEAGUE_NOTIFICATIONS, enabled );
       	}
       	else
       	{
       		// Don't need to save to preferences
       		return;
       	}

		//Save the changes in the shared preferences
		editor.commit();
	}
    
    public static void setMatchNotificationInterval( long interval )
    {
        // Uses the Cocos2dx activity as the context, so both that activity and a registered
        // adapter must already exist.
        Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        SharedPreferences.Editor editor = getPWInstance().getGCMPreferences( activity ).edit();
        editor.putLong( PoolAbstractNotificationAdapter.MATCH_NOTIFICATION_INTERVAL, interval );
        editor.commit();
    }
    
    public static long getMatchNotificationInterval()
    {
        Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        // Returns 0 when no interval was ever saved.
        return  getPWInstance().getGCMPreferences( activity ).getLong( PoolAbstractNotificationAdapter.MATCH_NOTIFICATION_INTERVAL, 0 );
    }

	@Override
	protected long getMillisToNextNotification(Context context, String notificationType)
	{
		// Always 0 for every type.
		return ( 0 );
	}

	@Override
	public void resetNotificationTimer(Context context)
	{
		SharedPreferences.Editor editor = getGCMPreferences(context).edit();
        // Records the current wall-clock time in milliseconds.
        editor.putLong(LAST_NOTIFICATION, System.currentTimeMillis());
        editor.commit();
	}
}
