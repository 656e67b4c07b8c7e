package com.example.dnovichman.test5;

/**
 * Handed back by a database write, with the same parts as ThreadData.
 */
class ThreadDataWritePin extends ThreadData {

    ThreadDataWritePin(DatabasePropertiesDataType databasePropertiesDataType, DatabaseDataType databaseDataType)
    {
        // Adds no fields; the type alone marks a result from a pin write.
        super(databasePropertiesDataType, databaseDataType);
    }
}
