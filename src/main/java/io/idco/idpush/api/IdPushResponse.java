package io.idco.idpush.api;

/**
 * Body of the push server's reply to device/add; nothing reads a member of it.
 */
public class IdPushResponse {
}
