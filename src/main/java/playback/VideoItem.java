package playback;

/**
 * One entry of the player's MEDIA_LIST, with the values the player, its title and the playlist
 * sheet read.
 */
public final class VideoItem {

    public final String title;
    public final String sourceType;
    public final String sourceUri;
    public final String duration;
    public final String height;
    public final String width;
    public final String thumbnailUri;

    public VideoItem(String title, String sourceType, String sourceUri, String duration, String height, String width, String thumbnailUri) {
        this.title = title;
        this.sourceType = sourceType;
        this.sourceUri = sourceUri;
        this.duration = duration;
        this.height = height;
        this.width = width;
        this.thumbnailUri = thumbnailUri;
    }
}
