<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns the summary report (conf/report.xml's collectors: report/hiview, report/key-measures) into
  an HTML page. Parameters: APP_NAME, APP_URL, PRIMARY_COLOR (#rrggbb), INLINE ("true" puts the
  styles in the page), TIPS ("false" leaves out the notes and tips).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:param name="APP_NAME" select="'Structure viewer'"/>
  <xsl:param name="APP_URL" select="''"/>
  <xsl:param name="PRIMARY_COLOR" select="'#336699'"/>
  <xsl:param name="INLINE" select="'true'"/>
  <xsl:param name="TIPS" select="'true'"/>

  <xsl:template match="/report">
    <html>
      <head>
        <meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/>
        <title><xsl:value-of select="$APP_NAME"/> summary</title>
        <xsl:if test="$INLINE = 'true'">
          <style type="text/css">
            body { font-family: sans-serif; font-size: 10pt; }
            h1, h2 { color: <xsl:value-of select="$PRIMARY_COLOR"/>; }
            table { border-collapse: collapse; }
            td, th { border: 1px solid #cccccc; padding: 2px 6px; text-align: left; }
            .tip { color: #666666; font-style: italic; }
          </style>
        </xsl:if>
      </head>
      <body>
        <h1><xsl:value-of select="$APP_NAME"/> summary</h1>
        <p>
          <xsl:value-of select="@date"/>
          <xsl:text> </xsl:text>
          <xsl:value-of select="@time"/>
          <xsl:if test="@version">
            <xsl:text>, version </xsl:text>
            <xsl:value-of select="@version"/>
          </xsl:if>
        </p>
        <xsl:apply-templates select="key-measures"/>
        <xsl:apply-templates select="hiview"/>
        <xsl:if test="$APP_URL != ''">
          <p><a href="{$APP_URL}"><xsl:value-of select="$APP_URL"/></a></p>
        </xsl:if>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="key-measures">
    <h2>Key measures</h2>
    <table>
      <tr><td>Biggest class tangle</td><td><xsl:value-of select="@biggest-class-tangle"/></td></tr>
      <tr><td>Tangled packages</td><td><xsl:value-of select="@tangled-package"/></td></tr>
    </table>
    <xsl:if test="$TIPS != 'false'">
      <p class="tip">Tip: a tangle is a set of items that depend on each other in a cycle; untangling the biggest first gives the most.</p>
    </xsl:if>
  </xsl:template>

  <xsl:template match="hiview">
    <h2>Structure (<xsl:value-of select="@hierarchy"/>)</h2>
    <xsl:if test="@filtered = 'true'">
      <p>The model has changes (filters or transformations) applied.</p>
    </xsl:if>
    <table>
      <tr><th>Name</th><th>Type</th><th>Children</th><th>Status</th></tr>
      <xsl:apply-templates select=".//node"/>
    </table>
    <xsl:if test="$TIPS != 'false'">
      <p class="tip">Tip: the items are listed by their full names, each container before what it holds.</p>
    </xsl:if>
  </xsl:template>

  <xsl:template match="node">
    <tr>
      <td><xsl:value-of select="@fqname"/></td>
      <td><xsl:value-of select="@type"/></td>
      <td><xsl:value-of select="@children"/></td>
      <td><xsl:value-of select="@status"/></td>
    </tr>
  </xsl:template>

</xsl:stylesheet>
