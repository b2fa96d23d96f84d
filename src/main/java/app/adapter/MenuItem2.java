package app.adapter;

/**
 * One cell of a grid menu: an image URL, a title and an id. The grid adapters give the cell's
 * view an id made from this id (see GridAdapter).
 */
public class MenuItem2 {

    private String imageUrl;
    private String title;
    private String id;

    public MenuItem2(String imageUrl, String title, String id) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
