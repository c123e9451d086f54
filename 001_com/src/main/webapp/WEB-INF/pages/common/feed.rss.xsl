<?xml version="1.0" encoding="UTF-8"?>
<!-- The published snapshots as an RSS 2.0 feed; the links are absolute when the tracker serves it. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:variable name="base" select="concat(/page/@server-home, /page/@context-path, /page/@servlet-path, '/')"/>
  <xsl:template match="/">
    <rss version="2.0">
      <channel>
        <title>Published snapshots <xsl:value-of select="page/response/@project"/></title>
        <link><xsl:value-of select="$base"/>home.html</link>
        <description>Snapshots published to the repository</description>
        <xsl:for-each select="page/response/activity/snapshot">
          <item>
            <title><xsl:value-of select="concat(@project, ' ', @label)"/></title>
            <link><xsl:value-of select="concat($base, @project, '/', @label, '/summary.html')"/></link>
            <description><xsl:value-of select="concat('Snapshot ', @label, ' of ', @project, ' published ', @date, ' ', @time)"/></description>
            <guid isPermaLink="false"><xsl:value-of select="concat(@project, '/', @label)"/></guid>
          </item>
        </xsl:for-each>
      </channel>
    </rss>
  </xsl:template>
</xsl:stylesheet>
