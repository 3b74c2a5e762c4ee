/*
 * Declares the Retrofit 1 REST endpoints that the app calls. Each method is asynchronous: it
 * returns void and hands the parsed response body to its Callback's success, or the error to
 * failure. @Query arguments are appended to the relative path's query string, so
 * GetArtistDetailSongs("5", 10, cb) requests /artist-songs.json?artistid=5&top=10 on the adapter's
 * base endpoint. GetToken is the only method that sends a form-encoded POST body instead.
 */
package com.caltedex.songshiphop.rest;

import com.caltedex.songshiphop.auth.Auth;
import com.caltedex.songshiphop.pojo.AdvertisingOwnData;
import com.caltedex.songshiphop.pojo.DataAlbums;
import com.caltedex.songshiphop.pojo.DataApps;
import com.caltedex.songshiphop.pojo.DataArtist;
import com.caltedex.songshiphop.pojo.DataArtists;
import com.caltedex.songshiphop.pojo.DataArtistsSongs;
import com.caltedex.songshiphop.pojo.DataGenres;
import com.caltedex.songshiphop.pojo.DataPlaylist;
import com.caltedex.songshiphop.pojo.DataSearch;
import com.caltedex.songshiphop.pojo.DataSongs;
import com.caltedex.songshiphop.pojo.NeedUpgrade;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface API {

    @GET("/top.json")
    void GetTopSongs(Callback<DataSongs> responseCallback);

    @GET("/genres.json")
    void GetGenres(Callback<DataGenres> responseCallback);

    /**
     * Album, playlist, song-detail, top and artist song lists all come back as DataSongs, so one
     * response type is shared across these five endpoints.
     */
    @GET("/album-songs.json")
    void GetAlbumDetailSongs(@Query("albumid") String albumId, Callback<DataSongs> responseCallback);

    @GET("/artists.json")
    void GetArtists(Callback<DataArtists> responseCallback);

    @GET("/genre-artists-songs.json")
    void GetGenreDetailArtist(@Query("genreid") String id, final Callback<DataArtistsSongs> responseCallback);

    /**
     * top is sent as a plain integer query value next to artistid; GetSearchDetail uses the same
     * top parameter.
     */
    @GET("/artist-songs.json")
    void GetArtistDetailSongs(@Query("artistid") String artistid, @Query("top") int top, Callback<DataSongs> responseCallback);

    @GET("/albums.json")
    void GetArtistDetailAlbums(@Query("artistid") String artistid, Callback<DataAlbums> responseCallback);

    @GET("/full-search.json")
    void GetFullSearch(@Query("q") String str, Callback<DataSearch> responseCallback);

    /**
     * Takes the same q parameter as GetFullSearch, but on a different path and with an added top
     * value; both parse into DataSearch.
     */
    @GET("/music-search.json")
    void GetSearchDetail(@Query("q") String str, @Query("top") int top, Callback<DataSearch> responseCallback);

    @GET("/playlist-songs.json")
    void GetPlaylistDetail(@Query("playlistid") String playlistId, Callback<DataSongs> responseCallback);

    @GET("/song-detail.json")
    void GetSongDetail(@Query("id") String id, Callback<DataSongs> responseCallback);

    @GET("/playlist.json")
    void GetPlaylistRecommended(Callback<DataPlaylist> responseCallback);

    @GET("/wdg-ads-list.json")
    void GetWDGAds(Callback<AdvertisingOwnData> responseCallback);

    @GET("/ad-list.json")
    void GetMoreApps(Callback<DataApps> responseCallback);

    @GET("/upgrade.admin")
    void GetNeedUpgrade(Callback<NeedUpgrade> responseCallback);

    @GET("/artist.json")
    void GetArtist(@Query("id") String id, Callback<DataArtist> responseCallback);

    /**
     * The response is parsed into the nested Auth.PublicKey type instead of a pojo class.
     */
    @GET("/get-public-key.secure")
    void GetPublicKey(Callback<Auth.PublicKey> callback);

    @FormUrlEncoded
    @POST("/get-token.secure")
    void GetToken(@Field("c") String c, @Field("m") String m, @Field("e") String e, Callback<Auth.ResponseToken> callback);
}
