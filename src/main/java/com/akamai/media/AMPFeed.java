package com.akamai.media;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AMPFeed
{
	private String _streamUrl = null;
    private String _clipTitle = null;
    
	public String getStreamUrl()
	{
		return _streamUrl;
	}
	
	public String getClipTitle()
	{
		return _clipTitle;
	}
	
	public void loadFeedFromString(String data)
	{
		 parseJson(data);
	}
    
	private void parseJson(String feedContent)
	{
        // Both fields are cleared first, so nothing from an earlier feed is kept. Any parse error
        // or missing key is printed and swallowed, and the fields keep whatever was set before
        // the failure.
        _streamUrl = null;
        _clipTitle = null;
        try
        {
			JSONObject json = new JSONObject(feedContent);
			
			JSONObject itemObject = json.getJSONObject("channel").getJSONObject("item");
			JSONObject mediaGroup = itemObject.getJSONObject("media-group");
	
			JSONArray mediaContent = mediaGroup.getJSONArray("media-content");
			
			String mp4stream = null;
		    for (int i = 0; i < mediaContent.length(); i++) 
		    {
		    	JSONObject mediaItem = mediaContent.getJSONObject(i);
		    	JSONObject attrs = mediaItem.getJSONObject("@attributes");
		    	String mediaType = attrs.getString("type");
		    	
		    	// The first HLS entry wins and ends the scan. Only the first MP4 entry is
		    	// remembered, as a fallback.
		    	if (mediaType.equals("application/x-mpegURL") == true)
		    	{
		    		_streamUrl = attrs.getString("url");
	    		    break;
		    	}
		    	else if (mediaType.equals("video/mp4") == true && mp4stream == null)
		    	{
		    		mp4stream = attrs.getString("url");
		    	}
		    }
		    
		    // The MP4 URL is used only when no non-empty HLS URL was found.
		    if ((_streamUrl == null || _streamUrl.length() == 0) && mp4stream != null && mp4stream.length() > 0)
		    {
		    	_streamUrl = mp4stream;
		    }
		    
		    // The title is read after the URL, so a missing title leaves _streamUrl set but
		    // _clipTitle null.
		    _clipTitle = mediaGroup.getString("media-title");
		} 
        catch (JSONException e) 
        {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
