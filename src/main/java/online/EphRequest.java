package online;

// Body of the online ephemeris request; the server needs no fields, so it is sent as {}.
public final class EphRequest {
}
