package app.util2;

/** The service type that SharedInstance hands out as its one shared instance. */
public interface SharedService {
}
