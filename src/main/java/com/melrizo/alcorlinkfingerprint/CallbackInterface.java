/*
 * A single-method listener: events arrive as plain int codes, so a receiver tells them apart by
 * switching on the code.
 */
package com.melrizo.alcorlinkfingerprint;

/**
 * Receives CameraFinder's camera events as codes: 4096 a camera was attached, 8192 the camera was
 * detached, 16384 permission for the requested camera was granted.
 */
public interface CallbackInterface {
    void callback(int code);
}
