package com.novell.WebServiceSDK;

/**
 * The HTTP part of a message: builds the header of a request and
 * holds what is read from the header of a reply.
 */
class WSHttp
{
    private static final String CRLF = "\r\n";

    private String m_Post = null;
    private String m_ContentType = null;
    private int m_ContentLength = -1;
    private String m_Connection = null;
    private String m_UserAgent = null;
    private String m_AcceptLanguage = null;
    private String m_Authorization = null;
    private String m_Cookie = null;
    private String m_SoapAction = null;
    private String m_HttpResponse = null;

    public WSHttp()
    {
    }

    public WSHttp(WSHttp http)
    {
        m_Post = http.m_Post;
        m_ContentType = http.m_ContentType;
        m_ContentLength = http.m_ContentLength;
        m_Connection = http.m_Connection;
        m_UserAgent = http.m_UserAgent;
        m_AcceptLanguage = http.m_AcceptLanguage;
        m_Authorization = http.m_Authorization;
        m_Cookie = http.m_Cookie;
        m_SoapAction = http.m_SoapAction;
        m_HttpResponse = http.m_HttpResponse;
    }

    /** @param post the resource and version of the request line, e.g. "/SOAP HTTP/1.0" */
    public void setPost(String post)
    {
        m_Post = post;
    }

    public void setContentType(String type)
    {
        m_ContentType = type;
    }

    public void setContentLength(int length)
    {
        m_ContentLength = length;
    }

    public void setConnection(String connection)
    {
        m_Connection = connection;
    }

    public void setUserAgent(String agent)
    {
        m_UserAgent = agent;
    }

    public void setAcceptLanguage(String languages)
    {
        m_AcceptLanguage = languages;
    }

    public void setAuthorization(String auth)
    {
        m_Authorization = auth;
    }

    public void setCookie(String cookie)
    {
        m_Cookie = cookie;
    }

    /** @return the cookie sent, or the one a reply set */
    public String getCookie()
    {
        return m_Cookie;
    }

    public void setSoapAction(String action)
    {
        m_SoapAction = action;
    }

    /** @return the status of a reply, e.g. "200 OK", or null if none was read */
    public String getHttpResponse()
    {
        return m_HttpResponse;
    }

    /**
     * Takes one header line of a reply: the status line or a Set-Cookie.
     * @param line the header line
     */
    public void add(String line)
    {
        line = line.trim();
        if (line.regionMatches(true, 0, "HTTP/", 0, 5)) {
            int space = line.indexOf(' ');
            if (space > 0) {
                m_HttpResponse = line.substring(space + 1).trim();
            }
        }
        else if (line.regionMatches(true, 0, "Set-Cookie:", 0, 11)) {
            String cookie = line.substring(11).trim();
            int semicolon = cookie.indexOf(';');
            m_Cookie = (semicolon < 0) ? cookie : cookie.substring(0, semicolon).trim();
        }
    }

    /**
     * @return the request header, ended by its blank line
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("POST " + m_Post + CRLF);
        appendField(sb, "Content-Type", m_ContentType);
        if (m_ContentLength >= 0) {
            appendField(sb, "Content-Length", Integer.toString(m_ContentLength));
        }
        appendField(sb, "Connection", m_Connection);
        appendField(sb, "User-Agent", m_UserAgent);
        appendField(sb, "Accept-Language", m_AcceptLanguage);
        appendField(sb, "Authorization", m_Authorization);
        appendField(sb, "Cookie", m_Cookie);
        if (m_SoapAction != null) {
            appendField(sb, "SOAPAction", "\"" + m_SoapAction + "\"");
        }
        sb.append(CRLF);
        return sb.toString();
    }

    private static void appendField(StringBuffer sb, String name, String value)
    {
        if (value != null) {
            sb.append(name + ": " + value + CRLF);
        }
    }
}
