package com.fendavex.devicelib.exceptions;

/**
 * Class representing the Exception that is triggered when the screenshot operation fails
 */

public class ScreenshotException extends Exception {}
