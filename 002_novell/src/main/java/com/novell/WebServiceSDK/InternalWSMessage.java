package com.novell.WebServiceSDK;

/**
 * A reply received by a publisher: its HTTP header and SOAP document.
 */
class InternalWSMessage extends WSMessage
{
    void setHttpHeader(WSHttp http)
    {
        m_HttpObject = http;
    }

    void setSoap(WSSoap soap)
    {
        m_SoapObject = soap;
    }
}
