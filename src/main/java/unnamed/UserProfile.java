package unnamed;

/**
 * The signed-in user's profile, as the server's "udetails" holds it.
 */
public class UserProfile {
    /**
     * Plain public fields with no checks, so each may be null.
     */
    public String id, email, password, firstName, lastName, screenName, mobile, homeStation, type,
            birthDate, gender, birthLocation, profilePic;
}
