/*
 * Logging environments, each with a fixed number exposed through NumberedEnum, from UNKNOWN at 0
 * to PROD at 3.
 */
package logging;

import encoding.NumberedEnum;

public enum LogEnvironment implements NumberedEnum
{
    LOG_ENVIRONMENT_UNKNOWN(0),
    LOG_ENVIRONMENT_AUTOPUSH(1),
    LOG_ENVIRONMENT_STAGING(2),
    LOG_ENVIRONMENT_PROD(3),
    ;
    
    private final int number;

    LogEnvironment(int number)
    {
        this.number = number;
    }

    @Override
    public int getNumber()
    {
        return this.number;
    }
}
