package com.fendavex.devicelib.exceptions;

/**
 * Class representing the Exception that is triggered when a record is not found
 */

public class RecordNotFoundException extends Exception {}
