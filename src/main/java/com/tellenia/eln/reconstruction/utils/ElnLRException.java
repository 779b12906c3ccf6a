/*
 * Checked exception for the learning reminder code, offering the four usual Exception
 * constructors.
 */
package com.tellenia.eln.reconstruction.utils;


public class ElnLRException extends Exception{
    private static final long serialVersionUID = 100;

    public ElnLRException()
    {
        super();
    }

    public ElnLRException(String errorMessage)
    {
        super(errorMessage);
    }

    public ElnLRException(String message,Throwable ex)
    {
        super(message, ex);
    }

    public ElnLRException(Throwable ex)
    {
        super(ex);
    }
}
